/*
 * Keeps a single static login listener, and login() calls it only when one has been set. Each
 * setSSOListener call replaces the previous listener, and passing null clears it.
 */
package cn.sharesdk.net;

/**
 * SSO管理类
 */
public class SSOManager {
    /**
     * 登录回调
     */
    private static SSOListener mSSOListener;

    protected static void login() {
        if (mSSOListener != null)
            mSSOListener.onLogin();

    }

    public static void setSSOListener(SSOListener mSSOListener) {
        SSOManager.mSSOListener = mSSOListener;
    }

    public static interface SSOListener {
        public void onLogin();
    }
}
