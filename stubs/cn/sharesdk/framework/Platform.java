// Stand-in for ShareSDK's Platform: share keeps what it was asked to share and answers through
// the listener as a completed share. Nothing is sent anywhere.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int SHARE_WEBPAGE = 4;
	/** Action code reported for a share. */
	public static final int ACTION_SHARE = 9;

	private final String mName;
	private PlatformActionListener mListener;
	private ShareParams mShared;

	Platform(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		mListener = listener;
	}

	public void share(ShareParams params) {
		mShared = params;
		if (mListener != null) {
			mListener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	/**
	 * What the last share asked for, or null.
	 */
	public ShareParams getSharedParams() {
		return mShared;
	}

	/**
	 * The share's content, kept as name/value pairs.
	 */
	public static class ShareParams extends HashMap<String, Object> {
		public void setTitle(String title) {
			put("title", title);
		}

		public void setText(String text) {
			put("text", text);
		}

		public void setTitleUrl(String url) {
			put("titleUrl", url);
		}

		public void setUrl(String url) {
			put("url", url);
		}

		public void setImageUrl(String url) {
			put("imageUrl", url);
		}

		public void setImageData(android.graphics.Bitmap image) {
			put("imageData", image);
		}

		public void setShareType(int type) {
			put("shareType", type);
		}
	}
}
