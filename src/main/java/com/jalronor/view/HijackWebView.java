package com.jalronor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that asks its listener first whether to take over a link; links it does not take
 * open in the view.
 */
public class HijackWebView extends WebView {

	public interface IHijackPost {
		/**
		 * True when the listener handles the link itself.
		 */
		boolean Hijack(String url);
	}

	private IHijackPost hijackPost;

	public HijackWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
	}

	public void setHijackPostListener(IHijackPost hijackPost) {
		this.hijackPost = hijackPost;
	}

	/**
	 * For a WebViewClient: true when the listener took the link.
	 */
	boolean hijack(String url) {
		return hijackPost != null && hijackPost.Hijack(url);
	}
}
