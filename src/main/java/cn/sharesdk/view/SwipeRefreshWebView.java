/*
 * Pull-to-refresh container holding one WebView; a pull reloads the page, and page start and
 * finish switch the refresh spinner on and off. loadUrl records the origin of the URL it is given.
 * Later in-page navigations load in the view only when their origin matches that value. Any other
 * URL is sent to an external activity with ACTION_VIEW.
 */
package cn.sharesdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.sharesdk.net.SSLWebViewClient;
import cn.sharesdk.utils.Log;

import java.util.Map;

public class SwipeRefreshWebView extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = SwipeRefreshWebView.class.getSimpleName();
    private WebView mWebView;
    /**
     * Origin of the last URL passed to loadUrl, or null when that URL lacked a scheme or host.
     */
    private String mTrustedOrigin;

    public SwipeRefreshWebView(Context mContext) {
        super(mContext);
        this.initialise(mContext);
    }

    private SwipeRefreshWebView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.initialise(mContext);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initialise(Context mContext) {
        // Spinner travels from 0 to 24 dp below the top edge.
        super.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        this.mWebView = new WebView(getContext());
        this.mWebView.setVerticalScrollBarEnabled(false);
        this.mWebView.setHorizontalScrollBarEnabled(false);
        this.mWebView.getSettings().setJavaScriptEnabled(true);
        this.mWebView.getSettings().setDomStorageEnabled(true);
        this.mWebView.getSettings().setUseWideViewPort(true);
        this.mWebView.getSettings().setLoadWithOverviewMode(true);
        this.mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        this.mWebView.setWebViewClient(new SSLWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 重新加载目标URL ,mWebView.reload（）只能重载最后一个地址
                String origin = originOf(url);
                // A null origin never matches, so URLs without a scheme or host are sent outside
                // even when the stored origin is also null.
                if (origin != null && origin.equals(mTrustedOrigin)) {
                    // Routed through loadUrl, which stores the same origin again; no extra headers
                    // are sent.
                    SwipeRefreshWebView.this.loadUrl(url, null);
                } else {
                    // Pages of other origins open outside this view.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // Needed because the context may not be an Activity, and starting an
                        // activity from a non-Activity context requires a new task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // When no app handles the URL, it is only logged and the current page
                        // stays.
                        Log.e(SwipeRefreshWebView.TAG, "No activity for URL=" + url);
                    }
                }
                // Returning true stops the WebView from loading the URL on its own in both
                // branches.
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e(SwipeRefreshWebView.TAG, "onPageStarted(), URL=" + url);
                SwipeRefreshWebView.this.setRefreshing(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                SwipeRefreshWebView.this.setRefreshing(false);
            }
        });
        super.addView(this.mWebView, new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        super.setOnRefreshListener(this);
    }

    /**
     * 加载URL
     * @param mUrl 加载的URL
     * @param additionalHttpHeaders 与URL一起发送的额外的HTTP标头
     */
    public void loadUrl(String mUrl, Map<String, String> additionalHttpHeaders) {
        // Every call replaces the stored origin before the load begins.
        this.mTrustedOrigin = originOf(mUrl);
        this.mWebView.loadUrl(mUrl, additionalHttpHeaders);
    }

    private static String originOf(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getHost() == null) {
            return null;
        }
        // Scheme and host are lowercased and Uri.getPort() adds -1 when the URL names no port, so
        // an explicit default port and an omitted port yield different origins.
        return uri.getScheme().toLowerCase() + "://" + uri.getHost().toLowerCase() + ":" + uri.getPort();
    }

    /**
     * 向WebView 注入Java 对象，供页面中的JavaScript 调用
     * @param obj 要注入的对象
     * @param interfaceName 在JavaScript 中使用的接口名
     */
    public void addJavascriptInterface(Object obj, String interfaceName) {
        // Links to other origins open outside this view, so only pages of the loaded URL's origin
        // reach the object.
        this.mWebView.addJavascriptInterface(obj, interfaceName);
    }

    /**
     * 添加后退键后退操作
     */
    public boolean onBackPressed() {
        // Returns true when history went back; false means there is no history, leaving the caller
        // to handle the back key.
        boolean isOpened = false;
        if (this.mWebView.canGoBack()) {
            this.mWebView.goBack();
            isOpened = true;
        }
        return isOpened;
    }

    @Override
    public void onRefresh() {
        // The spinner shown by the pull is cleared by onPageFinished when the reload completes.
        this.mWebView.reload();
    }
}
