/*
 * Hosts one WebView that shows house pages and links them to native features through a JavaScript
 * object registered as "agent". The start URL comes from the "url" extra (see startSelf). The
 * WebView client records the current page URL, shows a loading dialog for each page and rebuilds
 * the title bar when each page finishes. Bridge methods let page script dial numbers, share, open
 * login-gated viewing and order dialogs, read the user and start payment; the last two work only
 * while the current page's host matches the start URL or the app's base URL. Two flags link
 * screens: isReload makes onResume reload the page once on return, and shouldCearHistory makes the
 * next finished page wipe back history after payment.
 */
package com.ixvenor.zcf.module.house;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RadioGroup;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.net.SSLWebViewClient;
import cn.sharesdk.share.ShareDialog;

import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.module.home.LoginActivity;
import com.ixvenor.zcf.module.pay.AccRechargeActivity;
import com.ixvenor.zcf.module.settings.PersonKeyInfoIDCardAddActivity;
import com.ixvenor.zcf.utils.UIHelper;

/**
 * Implements OnClickListener so the title bar's share and favorite buttons, passed this as their
 * listener in onPageFinished, are handled in onClick.
 */
public class HouseBrowserActivity extends CustomTitleActivity implements View.OnClickListener {

    private static String TAG = HouseBrowserActivity.class.getSimpleName();
    private WebView mWebView;
    /**
     * Set before leaving for the login, ID card or recharge screens, or when a login check fails;
     * onResume consumes it with a single reload.
     */
    private boolean isReload = false;
    /**
     * Set by a successful payOrder; the next onPageFinished clears the WebView back history once
     * and resets it.
     */
    private boolean shouldCearHistory = false;
    /**
     * URL of the page most recently started. It is volatile because isAppPage reads it from bridge
     * methods, which page script calls on a thread other than the UI thread.
     */
    private volatile String mPageUrl;

    @Override
    public void onBackPressed() {
        // Walks back through the WebView's own history first, so the activity closes only when no
        // earlier page remains.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);
        this.title.init("载入中…", false);
        mDefaultURL = this.getIntent().getStringExtra("url");
        // A missing extra becomes an empty string, so later equals and Uri.parse calls on
        // mDefaultURL never receive null.
        if(mDefaultURL == null){
            mDefaultURL = "";
        }
        mWebView = createWebView();
        this.mContentView.addView(mWebView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.loadUrl(mDefaultURL);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so each flag set causes one reload and later
        // resumes do not reload again.
        if (isReload) {
            isReload = false;
            mWebView.reload();
        }
    }

    private String mDefaultURL = "";

    /**
     * Gates getUser and pay by comparing the current page's host, ignoring case, with the hosts of
     * the start URL and AppContext.getBaseUrl(). A page whose host differs from the start URL's
     * only in letter case passes. A URL without a host, or no page started yet, returns false.
     */
    private boolean isAppPage() {
        String url = mPageUrl;
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        return host.equalsIgnoreCase(Uri.parse(mDefaultURL).getHost())
                || host.equalsIgnoreCase(Uri.parse(AppContext.getBaseUrl()).getHost());
    }

    @SuppressLint("SetJavaScriptEnabled")
    public WebView createWebView() {
        final WebView tWebView = new WebView(this);
        tWebView.getSettings().setUseWideViewPort(true);  //支持页面的viewport设置
        tWebView.getSettings().setLoadWithOverviewMode(true);
        tWebView.getSettings().setJavaScriptEnabled(true);
        tWebView.getSettings().setDomStorageEnabled(true); //支持DOM本地存储
        tWebView.setWebViewClient(new SSLWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String scheme = Uri.parse(url).getScheme();
                if (scheme != null && !scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        Log.w(TAG, "No handler for URL=" + url);
                    }
                    return true;
                }
                // Loading the URL here and returning true keeps all http and https navigation
                // inside this WebView.
                view.loadUrl(url, null);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recorded at the start of each load, so isAppPage judges the page being loaded,
                // not the previous one.
                mPageUrl = url;
                title.init("载入中…", false);
                UIHelper.showDialog(view.getContext(), "正在加载数据，请稍候");
                Log.d(TAG, "onPageStarted(), URL=" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Only the exact start URL gets the share and favorite buttons. The favorite
                // button stays hidden until page script reports a status through
                // setFavoriteStatus. The page's UnFavorite function is then called with the user
                // and "read".
                if (mDefaultURL != null && mDefaultURL.equals(url)) {
                    title.init(view.getTitle(), true, R.mipmap.ic_share_white_default, R.drawable.ic_favorite_selector, HouseBrowserActivity.this, HouseBrowserActivity.this);
                    title.getView(R.drawable.ic_favorite_selector).setVisibility(View.GONE);
                    mWebView.loadUrl(String.format("javascript:UnFavorite('%s','%s')", JsonRequest.getUser(), "read"));
                } else {
                    title.init(view.getTitle(), true);
                }
                // Runs on whichever page finishes next after payOrder sets the flag, which is the
                // success page that payOrder loads.
                if (shouldCearHistory) {
                    shouldCearHistory = false;
                    view.clearHistory();
                }
                UIHelper.dismissDialog();
            }
        });
        tWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                UIHelper.showToast(HouseBrowserActivity.this, message);
                result.confirm();
                return true;
            }
        });
        // Page script calls these methods on a thread other than the UI thread, so the methods
        // that touch views or dialogs post their work to the WebView.
        tWebView.addJavascriptInterface(new Object() {
            private ShareDialog mShareDialog;
            private DialogSeeHouse mAgentInfoDialog;

            @JavascriptInterface
            public int getClientType() {
                return 9;
            }

            @JavascriptInterface
            public void callBack(String telNum) {
                // An empty or null number is ignored. Otherwise the dialer opens with the number
                // filled in, and the user still places the call.
                if (!TextUtils.isEmpty(telNum)) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telNum)));
                }
            }

            @JavascriptInterface
            public String getUser() {
                String ret = null;
                // Pages from other hosts get null. On an app page, a failed login check returns
                // null and leaves isReload false; otherwise the value of JsonRequest.getUser() is
                // returned.
                if (!isAppPage()) {
                    return null;
                }
                if (!LoginActivity.checkLoginAndStartActivity(HouseBrowserActivity.this, null)) {
                    isReload = false;
                } else {
                    ret = JsonRequest.getUser();
                }
                return ret;
            }

            @JavascriptInterface
            public void share(final String title, final String msg, final String url, final String imgUrl, final String content) {
                tWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The share dialog is created on the first call and reused afterwards; msg
                        // is not passed to it.
                        if (mShareDialog == null) {
                            mShareDialog = new ShareDialog(HouseBrowserActivity.this);
                        }
                        mShareDialog.show(ShareDialog.getCustomParams("小房东", title, imgUrl, url, content));
                    }
                });
            }

            @JavascriptInterface
            public void pay(final float mAvailable, final float mShouldPay, final int payID) {
                // Ignored unless the current page is an app page; the amounts come from page
                // script and are compared in confirmPlay.
                if (!isAppPage()) {
                    return;
                }
                HouseBrowserActivity.this.confirmPlay(mAvailable, mShouldPay, payID);
            }

            @JavascriptInterface
            public void auth() {
                startActivity(new Intent(HouseBrowserActivity.this, PersonKeyInfoIDCardAddActivity.class));
                // Flags a reload, so the page reloads when this activity resumes after the ID card
                // screen.
                isReload = true;
            }

            @JavascriptInterface
            public void setFavoriteStatus(final boolean isFavorite, int mHouseType) {
                tWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        // onPageFinished hid this view; here it is shown and its selected state
                        // follows isFavorite. It is null-checked in case the current title bar has
                        // no favorite button.
                        View v = title.getView(R.drawable.ic_favorite_selector);
                        if (v != null) {
                            v.setVisibility(View.VISIBLE);
                            v.setSelected(isFavorite);
                        }
                    }
                });
            }

            @JavascriptInterface
            public void showMore(int mHouseID, int mHouseType, final String mUrl) {
                tWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        // mUrl is appended to AppContext.getBaseUrl() as is, with no separator
                        // added between them.
                        mWebView.loadUrl(AppContext.getBaseUrl() + mUrl);
                    }
                });
            }

            @JavascriptInterface
            public void seeHouse(final int mHouseID, final int mHouseType) {
                tWebView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is built on the first call, even before the login check, and
                        // is shown only when that check passes.
                        if (mAgentInfoDialog == null) {
                            mAgentInfoDialog = new DialogSeeHouse(HouseBrowserActivity.this);
                        }
                        if (LoginActivity.checkLoginAndStartActivity(HouseBrowserActivity.this, null)) {
                            mAgentInfoDialog.showDialog(mHouseID, mHouseType);
                        }
                    }
                });
            }

            @JavascriptInterface
            public void selectPayType(int mHouseID, int mHouseType) {
                // A failed login check sets isReload, so the page reloads when this activity
                // resumes; otherwise the pay type dialog opens.
                if (!LoginActivity.checkLoginAndStartActivity(HouseBrowserActivity.this, null)) {
                    isReload = true;
                } else {
                    showOrderType(mHouseID, mHouseType);
                }
            }
        }, "agent");

        return tWebView;
    }


    @Override
    public void onClick(View v) {
        // Title bar buttons use their drawable resource ids as view ids, matching the ids passed
        // to title.init in onPageFinished.
        switch (v.getId()) {
            case R.drawable.ic_favorite_selector:
                if (!LoginActivity.checkLoginAndStartActivity(this, null)) {
                    isReload = true;
                } else {
                    // UnFavorite is called here with only the user, unlike the two-argument call
                    // made when the start page finishes.
                    mWebView.loadUrl(String.format("javascript:UnFavorite('%s')", JsonRequest.getUser()));
                }
                break;
            case R.mipmap.ic_share_white_default:
                mWebView.loadUrl("javascript:Share()");
                break;
        }
    }


    /**
     * Example: available 50 and due 80 gives 80 > 50, so a toast appears and the recharge screen
     * opens with extra "Available" = 80 (the amount due, not the balance), with a reload on
     * return. Available 80 and due 80 lead to a confirm dialog whose OK button calls payOrder.
     */
    public void confirmPlay(final float iAvailable, final float iShouldPay, final int payID) {
        if (iShouldPay > iAvailable) {
            UIHelper.showToast(this, "余额不足，请先充值！");
            Intent intent = new Intent(this, AccRechargeActivity.class);
            intent.putExtra("Available", iShouldPay);
            this.startActivity(intent);
            this.isReload = true;
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("订单确认");
            builder.setMessage("是否确认支付？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    payOrder(iAvailable, iShouldPay, payID);
                }
            });
            builder.setNegativeButton("取消", null);
            builder.create().show();
        }
    }

    public void payOrder(final float iAvailable, float iShouldPay, int payID) {
        // Only the user and payID are sent; iAvailable and iShouldPay are not part of the request.
        JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/OrderTempController/Create");
        request.setUrlParameter("userName", JsonRequest.getUser());
        request.setUrlParameter("id", payID);
        HttpClient.request(request, new JsonResponse() {
            @Override
            public void onFailure(int httpCode, String errorText) {
                UIHelper.showToast(HouseBrowserActivity.this, "支付失败：" + errorText);
            }

            @Override
            public void onSuccess(JsonObject responseData) {
                // The order number is read from the response's Data field, defaulting to an empty
                // string, and placed in the success page's id query parameter.
                String mOrderNum = responseData.optString(cn.sharesdk.net.JsonResponse.ResponseKey.Data, "");
                mWebView.loadUrl(String.format("%s/Mobile/Info/Success?id=%s", AppContext.getBaseUrl(), mOrderNum));
                // After the success page finishes loading its history is cleared, so Back from it
                // closes the activity instead of going back through the payment pages.
                shouldCearHistory = true;
            }
        });
    }

    public void showOrderType(final int mHouseID, final int mHouseType) {
        // Theme_Panel and the window attributes set below make a full-width panel anchored to the
        // bottom of the screen, with the background dimmed to 0.6.
        final Dialog mDialog = new Dialog(this, android.R.style.Theme_Panel);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);

        Window mWindow = mDialog.getWindow(); //得到此窗体
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mWindow.setWindowAnimations(android.R.style.Animation_InputMethod);
        mDialog.setContentView(R.layout.buy_house_pay_type_seletor);

        WindowManager.LayoutParams p = mWindow.getAttributes(); //得到窗口属性
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.dimAmount = 0.6f; //设置背景暗的程度
        p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL; //窗口内容的对齐方式
        mWindow.setAttributes(p); //应用窗口属性

        mDialog.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        // Dismisses the dialog first, then opens the order screen. PayFlag is 9 when itemType9 is
        // checked and 8 for any other choice, including no selection, whose id is -1.
        mDialog.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();

                int mCheckedId = ((RadioGroup) mDialog.findViewById(R.id.groupType)).getCheckedRadioButtonId();

                Intent mIntent = new Intent(HouseBrowserActivity.this, ActivityHouseBuyBuildOrder.class);
                mIntent.putExtra("HouseType", mHouseType);
                mIntent.putExtra("HouseID", mHouseID);
                mIntent.putExtra("PayFlag", mCheckedId == R.id.itemType9 ? 9 : 8);

                startActivity(mIntent);
            }
        });

        mDialog.show();
    }

    /**
     * Builds the launch intent with the "url" extra that IntialComponent reads as the start page.
     */
    public static void startSelf(Context mContext, String mUrl) {
        Intent intent = new Intent(mContext, HouseBrowserActivity.class);
        intent.putExtra("url", mUrl);
        mContext.startActivity(intent);
    }
}
