/*
 * Wraps a HijackWebView in a FrameLayout with a thin horizontal ProgressBar stacked over its top
 * edge. Page events go to an optional IHttp listener. The constructor builds both children and
 * installs two clients whose callbacks drive the bar and the listener. Page start shows the bar,
 * progress sets its value, finish hides it, and main-frame load errors are reported as exceptions.
 * Link loads go through the webview's hijack method, and the remaining methods delegate to the
 * inner webview.
 */
package com.jalronor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jalronor.utils.IHttp;

/**
 * A page with a progress line on top while it loads; links go to the hijack listener first, and
 * the load is reported to the process listener.
 */
public class ProcessWebView extends FrameLayout {
	private final HijackWebView webview;
	private final ProgressBar progress;
	/**
	 * Null until setProcessListener is called; every callback checks it, so events before then
	 * only update the bar.
	 */
	private IHttp processListener;

	public ProcessWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		webview = new HijackWebView(context, null);
		addView(webview, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progress.setMax(100);
		// A FrameLayout draws later children on top, so the bar overlays the page; its height is 3
		// dp in pixels, e.g. 9 px at density 3.
		addView(progress, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (3 * context.getResources().getDisplayMetrics().density)));
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true cancels the WebView's own navigation, so hijack alone decides
				// whether the page follows the link.
				return webview.hijack(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progress.setVisibility(View.VISIBLE);
				if (processListener != null) {
					processListener.OnPostStart();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progress.setVisibility(View.GONE);
				if (processListener != null) {
					processListener.OnPostCompelete();
				}
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// Failures of subresources are ignored; only a failing main document reaches the
				// listener, with the error description as the message.
				if (processListener != null && request.isForMainFrame()) {
					processListener.OnException(new Exception(String.valueOf(error.getDescription())));
				}
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progress.setProgress(newProgress);
				if (processListener != null) {
					processListener.OnPostProcess(newProgress);
				}
			}
		});
	}

	public WebView getWebview() {
		return webview;
	}

	public void setHijackPostListener(HijackWebView.IHijackPost listener) {
		webview.setHijackPostListener(listener);
	}

	public void setProcessListener(IHttp listener) {
		this.processListener = listener;
	}

	public void loadUrl(String url) {
		webview.loadUrl(url);
	}

	public boolean canGoBack() {
		return webview.canGoBack();
	}

	public void goBack() {
		webview.goBack();
	}
}
