package com.ixvenor.zcf.bean;

import cn.sharesdk.framework.Platform;

/**
 * One share target of the share screens: its icon, its name and the platform it shares to.
 */
public class OneShare {
	private int drawableId;
	private int stringId;
	private Platform platform;

	public OneShare(int drawableId, int stringId, Platform platform) {
		this.drawableId = drawableId;
		this.stringId = stringId;
		this.platform = platform;
	}

	public int getDrawableId() {
		return drawableId;
	}

	public int getStringId() {
		return stringId;
	}
}
