/*
 * Serializable agent profile with a getter and setter for every field and no logic of its own.
 */
package com.ixvenor.zcf.bean;

import java.io.Serializable;

public class AgentDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private int Id;
	/**
	 * name is lowercase while Mobile and ImageUrl are capitalised; anything that maps by field
	 * name must use these exact spellings.
	 */
	private String name;
	private String Mobile;
	private String xj;// 现界
	private String haop;// 好评率
	private String zhongp;// 中评率
	private String chap;// 差评率
	private String ImageUrl;
	private String zyd;// 专业度
	/**
	 * smsd is the only int here; the other rating fields are Strings, so they are passed through
	 * unparsed and unformatted.
	 */
	private int smsd;// 时效度
	private String fwtd;// 服务度
	/**
	 * Distance is also text, so any unit or rounding comes from the source.
	 */
	private String Distance;// 距离

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		this.Id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		this.Mobile = mobile;
	}

	public String getImageUrl() {
		return ImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.ImageUrl = imageUrl;
	}

	public String getZyd() {
		return zyd;
	}

	public void setZyd(String zyd) {
		this.zyd = zyd;
	}

	public int getSmsd() {
		return smsd;
	}

	public void setSmsd(int smsd) {
		this.smsd = smsd;
	}

	public String getFwtd() {
		return fwtd;
	}

	public void setFwtd(String fwtd) {
		this.fwtd = fwtd;
	}

	public String getDistance() {
		return Distance;
	}

	public void setDistance(String distance) {
		this.Distance = distance;
	}

	public String getXj() {
		return xj;
	}

	public void setXj(String xj) {
		this.xj = xj;
	}

	public String getHaop() {
		return haop;
	}

	public void setHaop(String haop) {
		this.haop = haop;
	}

	public String getZhongp() {
		return zhongp;
	}

	public void setZhongp(String zhongp) {
		this.zhongp = zhongp;
	}

	public String getChap() {
		return chap;
	}

	public void setChap(String chap) {
		this.chap = chap;
	}

}
