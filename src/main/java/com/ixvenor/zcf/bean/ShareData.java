/*
 * Gson-mapped sharing and score data with no logic beyond storing values. Every private field is
 * filled by reflection under its exact capitalized name and exposed through a plain getter and
 * setter. Items holds the per-entry share data as ShareItem objects.
 */
package com.ixvenor.zcf.bean;

import java.util.List;

public class ShareData
{
	
	/**
	 * AppVisible is read through isAppVisible, following the usual naming for boolean getters.
	 */
	private boolean	AppVisible;
	/**
	 * The scores here are ints, while ShareItem keeps its RemainScore and TotalScore as strings.
	 */
	private int	RemainAppScore;
	private int	SumAppScore;
	/**
	 * Seven string fields share one declaration, but each still maps to its own JSON key.
	 */
	private String	AppShareUrl, AppShareTitle, AppShareContent, AppShareImage, AppDetailUrl,AppShareAuthor,AppWeiboShareContent;
	private int	SumScore;
	private int	RemainScore;
	/**
	 * Items stays null when the JSON has no Items key. The getter returns the stored list itself,
	 * so callers see and change that same list.
	 */
	private List<ShareItem>	Items;
	
	public String getAppShareAuthor()
	{
		return AppShareAuthor;
	}
	
	public void setAppShareAuthor(String appShareAuthor)
	{
		AppShareAuthor = appShareAuthor;
	}
	
	public String getAppWeiboShareContent()
	{
		return AppWeiboShareContent;
	}
	
	public void setAppWeiboShareContent(String appWeiboShareContent)
	{
		AppWeiboShareContent = appWeiboShareContent;
	}
	
	
	public String getAppShareContent()
	{
		return AppShareContent;
	}
	
	public void setAppShareContent(String appShareContent)
	{
		AppShareContent = appShareContent;
	}
	
	public String getAppShareImage()
	{
		return AppShareImage;
	}
	
	public void setAppShareImage(String appShareImage)
	{
		AppShareImage = appShareImage;
	}
	
	public String getAppShareTitle()
	{
		return AppShareTitle;
	}
	
	public void setAppShareTitle(String appShareTitle)
	{
		AppShareTitle = appShareTitle;
	}
	
	public String getAppDetailUrl()
	{
		return AppDetailUrl;
	}
	
	public void setAppDetailUrl(String appDetailUrl)
	{
		AppDetailUrl = appDetailUrl;
	}
	
	public boolean isAppVisible()
	{
		return AppVisible;
	}
	
	public void setAppVisible(boolean appVisible)
	{
		AppVisible = appVisible;
	}
	
	public int getRemainAppScore()
	{
		return RemainAppScore;
	}
	
	public void setRemainAppScore(int remainAppScore)
	{
		RemainAppScore = remainAppScore;
	}
	
	public int getSumAppScore()
	{
		return SumAppScore;
	}
	
	public void setSumAppScore(int sumAppScore)
	{
		SumAppScore = sumAppScore;
	}
	
	public String getAppShareUrl()
	{
		return AppShareUrl;
	}
	
	public void setAppShareUrl(String appShareUrl)
	{
		AppShareUrl = appShareUrl;
	}
	
	public List<ShareItem> getItems()
	{
		return Items;
	}
	
	public void setItems(List<ShareItem> items)
	{
		Items = items;
	}
	
	public int getSumScore()
	{
		return SumScore;
	}
	
	public void setSumScore(int sumScore)
	{
		SumScore = sumScore;
	}
	
	public int getRemainScore()
	{
		return RemainScore;
	}
	
	public void setRemainScore(int remainScore)
	{
		RemainScore = remainScore;
	}
	
	
	
}
