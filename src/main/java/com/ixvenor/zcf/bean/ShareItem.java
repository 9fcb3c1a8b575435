/*
 * Gson-mapped, Serializable share entry: an int Id plus string name, score, link and share fields.
 * Each is read under its exact capitalized JSON key through plain accessors.
 */
package com.ixvenor.zcf.bean;

import java.io.Serializable;

public class ShareItem implements Serializable
{
	private static final long	serialVersionUID	= 1L;
	
	
	private int	Id;
	/**
	 * RemainScore and TotalScore are strings, so any arithmetic on them needs parsing, unlike the
	 * int scores in ShareData.
	 */
	private String	Name, RemainScore, TotalScore, Url,ShareUrl,ShareTitle;
	
	public String getShareUrl()
	{
		return ShareUrl;
	}
	
	public void setShareUrl(String shareUrl)
	{
		ShareUrl = shareUrl;
	}
	
	public String getShareTitle()
	{
		return ShareTitle;
	}
	
	public void setShareTitle(String shareTitle)
	{
		ShareTitle = shareTitle;
	}
	
	public int getId()
	{
		return Id;
	}
	
	public void setId(int id)
	{
		Id = id;
	}
	
	public String getName()
	{
		return Name;
	}
	
	public void setName(String name)
	{
		Name = name;
	}
	
	public String getRemainScore()
	{
		return RemainScore;
	}
	
	public void setRemainScore(String remainScore)
	{
		RemainScore = remainScore;
	}
	
	public String getTotalScore()
	{
		return TotalScore;
	}
	
	public void setTotalScore(String totalScore)
	{
		TotalScore = totalScore;
	}
	
	public String getUrl()
	{
		return Url;
	}
	
	public void setUrl(String url)
	{
		Url = url;
	}
}
