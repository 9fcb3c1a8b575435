/*
 * Shows a web page in a dialog that spans the screen width and 80% of the height below the status
 * bar, with a close icon in the title bar. The page loads with the app's HTTP headers. Page
 * scripts can call agent.callPhone to open the dialer.
 */
package com.ixvenor.zcf.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import cn.sharesdk.view.SwipeRefreshWebView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.http.JsonRequest;

/**
 * 简单的Dialog加载网页
 */
public class SimpleWebDialog extends AlertDialog {

    private SwipeRefreshWebView mWebView = null;

    public SimpleWebDialog(Context context, String title, String mUrl) {
        // MATCH_PARENT is an int and is kept as -1, while 0.80f is a Float and becomes a fraction
        // of the usable height.
        super(context, ViewGroup.LayoutParams.MATCH_PARENT, 0.80f);
        super.setCancelable(true);
        super.setCanceledOnTouchOutside(true);
        super.setTitle(title, R.mipmap.ic_dialog_close);

        initWebView();

        loadUrl(mUrl);
    }

    private void initWebView() {
        mWebView = new SwipeRefreshWebView(getContext());

        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void callPhone(String phone) {
                if (!TextUtils.isEmpty(phone)) {
                    // ACTION_DIAL only opens the dialer with the number filled in and needs no
                    // call permission. An empty number is ignored.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                    getContext().startActivity(intent);
                }
            }
        }, "agent");
        super.setContentView(mWebView);
    }

    protected void loadUrl(String mUrl) {
        mWebView.loadUrl(mUrl, JsonRequest.getHttpHeader());
    }
}
