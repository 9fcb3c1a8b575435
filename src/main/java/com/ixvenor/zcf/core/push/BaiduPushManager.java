/*
 * Starts the push service, picking one of two API key constants by the app's debug flag, logging
 * which branch was taken and passing that key to PushManager.startWork. The result of the bind
 * arrives later, through the receiver's onBind callback.
 */
package com.ixvenor.zcf.core.push;

import android.content.Context;
import android.util.Log;

import com.baidu.android.pushservice.PushManager;
import com.ixvenor.zcf.AppContext;

public class BaiduPushManager {
    private static final String TAG = BaiduPushManager.class.getName();

    public static void startWork(Context mContext) {
        String mApikey = "";
        boolean isDebug = false;

        // isDebug only feeds the log line. The two key constants it chooses between are declared
        // at the bottom of the class.
        if (AppContext.isDebug()) {
            isDebug = true;
            mApikey = ApiKey_Debug;
        } else {
            isDebug = false;
            mApikey = ApiKey_Release;
        }

        Log.d(TAG, String.format("startWork(IsDebug=%s)", isDebug));
        // 以apikey的方式登录
        PushManager.startWork(mContext, 0, mApikey);
    }

    private static final String ApiKey_Debug = "YOUR_BAIDU_PUSH_DEBUG_API_KEY";
    private static final String ApiKey_Release = "YOUR_BAIDU_PUSH_RELEASE_API_KEY";
}
