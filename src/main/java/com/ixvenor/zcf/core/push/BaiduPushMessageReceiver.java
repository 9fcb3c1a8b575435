/*
 * Handles the push SDK's callbacks. A successful bind writes the ids into the shared
 * ClientInfo.Baidu fields, and a successful unbind blanks them. A failed bind or unbind leaves the
 * earlier values untouched. Pass-through messages are parsed as JSON and turn into either a local
 * notification or an in-app broadcast. A notification click opens either the message list or a
 * browser page. The tag callbacks and onNotificationArrived only write to the log.
 */
package com.ixvenor.zcf.core.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import cn.sharesdk.json.JsonObject;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.module.settings.ActivityMyMsgList;
import com.ixvenor.zcf.utils.ClientInfo;

import java.util.List;

import org.json.JSONObject;

/**
 * 百度推送消息接收器
 */
public class BaiduPushMessageReceiver extends PushMessageReceiver {
    public static final String TAG = BaiduPushMessageReceiver.class.getSimpleName();

    /**
     * 调用PushManager.startWork后，sdk将对push服务端发起绑定请求，
     * 绑定结果通过onBind方法返回给第三方应用
     *
     * @param context     PushManager.startWork的Context,Android应用上下文对象
     * @param errorCode   绑定接口返回值，0 - 成功
     * @param appid       应用ID，errorCode非0时为null
     * @param userId      应用user id，errorCode非0时为null
     * @param channelId   应用channel id，errorCode非0时为null
     * @param requestId   向服务端发起的请求ID，在追查问题时有用；
     */
    @Override
    public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
        // Each string is concatenated with "", so a null argument shows up as the text null in the
        // log.
        Log.d(TAG, String.format("[onBind] errorCode=%s, appid=%s, userId=%s, channelId=%s, requestId=%s",
                errorCode, appid + "", userId + "", channelId + "", requestId + ""));

        // Ids are stored only on a successful bind. Nulls become empty strings, so this path never
        // leaves null in ClientInfo.Baidu.
        if (errorCode == 0) {
            ClientInfo.Baidu.appid = appid == null ? "" : appid;
            ClientInfo.Baidu.userId = userId == null ? "" : userId;
            ClientInfo.Baidu.channelId = channelId == null ? "" : channelId;
            ClientInfo.Baidu.requestId = requestId == null ? "" : requestId;
        }

    }

    /**
     * onMessage. 接收透传消息
     *
     * @param context             Context
     * @param message             推送的消息
     * @param customContentString 自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message, String customContentString) {
        Log.d(TAG, String.format("[onMessage] message=%s, customContentString=%s", message + "", customContentString + ""));
        // A null or empty message is ignored. Any exception thrown while parsing or acting on it
        // is caught by the outer catch and printed, so a malformed message posts nothing.
        if (!TextUtils.isEmpty(message)) {
            try {
                JsonObject json = new JsonObject(message);
                String title = json.optString("title", "");
                String description = json.optString("description", "");
                String notification_builder_id = json.optString("notification_builder_id", "");
                String notification_basic_style = json.optString("notification_basic_style", "");
                // open_type selects the action. "0" posts a notification and "1" vibrates and
                // broadcasts. Any other value, including a missing one (read as ""), does nothing.
                String open_type = json.optString("open_type", "");
                String url = json.optString("url", "");
                String user_confirm = json.optString("user_confirm", "");
                String pkg_content = json.optString("pkg_content", "");
                String custom_content = json.optString("custom_content", "");


                // open_type "0" posts a local notification. Tapping it opens BrowserActivity with
                // the message's url and title.
                if ("0".equals(open_type)) {//打开浏览器，title,description
                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(context);
                    mBuilder.setSmallIcon(R.mipmap.ic_launcher);
                    mBuilder.setContentTitle(title);
                    mBuilder.setContentText(description);
                    mBuilder.setAutoCancel(true);
                    //设置通知方式：震动
                    mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);

                    // Creates an explicit intent for an Activity in your app
                    Intent resultIntent = new Intent(context, BrowserActivity.class);
                    resultIntent.putExtra("url", url);
                    resultIntent.putExtra("title", title);

                    // Request code 0 with FLAG_UPDATE_CURRENT makes every such notification share
                    // one PendingIntent. Its url and title extras are replaced by those of the
                    // latest message, so an older notification still showing would open the newest
                    // url.
                    PendingIntent resultPendingIntent =
                            PendingIntent.getActivity(
                                    context,
                                    0,
                                    resultIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT
                            );
                    mBuilder.setContentIntent(resultPendingIntent);
                    NotificationManager mNotificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    // mId allows you to update the notification later on.
                    Notification mNotification = mBuilder.build();
                    mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                    // The notification id is fixed at 0, so each new open_type "0" message
                    // replaces the one already showing instead of stacking.
                    mNotificationManager.notify(0, mNotification);
                } else if ("1".equals(open_type)) {//启动应用内页面，透传消息，通知接受消息

                    synchronized (custom_content) {
                        // An empty custom_content ends the handler with no vibration and no
                        // broadcast.
                        if (TextUtils.isEmpty(custom_content)) {
                            return;
                        }
                        try {
                            // custom_content must be a JSON object holding key and IsSuccess.
                            // org.json's getString and getBoolean throw if either is missing or
                            // can't be converted, and the inner catch then drops the message
                            // before any vibration.
                            JSONObject content = new JSONObject(custom_content);
                            String key = content.getString("key");
                            boolean isSuccess = content.getBoolean("IsSuccess");
                            String BroadcastAction = "com.ixvenor.agent.order";
                            Intent mIntent = new Intent(BroadcastAction);
                            mIntent.putExtra("isSuccess", isSuccess);
                            mIntent.putExtra("key", key);
                            // Vibrates for 2000 ms, then broadcasts "com.ixvenor.agent.order" with
                            // the extras isSuccess and key.
                            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                            vibrator.vibrate(2000);
                            context.sendBroadcast(mIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 接收通知点击的函数。注：推送通知被用户点击前，应用无法通过接口获取通知的内容。
     *
     * @param context             Context
     * @param title               推送的通知的标题
     * @param description         推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title, String description, String customContentString) {
        Log.d(TAG, String.format("[onNotificationClicked] title=%s, description=%s, customContentString=%s",
                title + "", description + "", customContentString + ""));

        // Starting from an empty object lets a missing customContentString take the same path as
        // content with no url, which opens the message list.
        JsonObject json = new JsonObject();
        if (!TextUtils.isEmpty(customContentString)) {
            json = new JsonObject(customContentString);
        }
        String url = json.optString("url", "");
        if (TextUtils.isEmpty(url)) {
            Intent in = new Intent(context, ActivityMyMsgList.class);
            // startActivity from a non-Activity context, such as the one given to a receiver,
            // needs FLAG_ACTIVITY_NEW_TASK, so both branches add it.
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(in);
        } else {
            Intent in = new Intent(context, BrowserActivity.class);
            in.putExtra("url", url);
            in.putExtra("title", title);
            in.putExtra("isFromPush", true);
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(in);
        }

    }

    /**
     * setTags() 的回调函数。
     *
     * @param context      Context
     * @param errorCode    错误码。0表示某些tag已经设置成功；非0表示所有tag的设置均失败。
     * @param sucessTags   设置成功的tag
     * @param failTags     设置失败的tag
     * @param requestId    分配给对云推送的请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {

        // Tag results are only logged. No tag state is kept anywhere in this class.
        Log.d(TAG, String.format("[onSetTags] errorCode=%s, requestId=%s, sucessTags=%s, failTags=%s", errorCode,
                requestId + "", sucessTags + "", failTags + ""));


    }

    /**
     * delTags() 的回调函数。
     *
     * @param context      Context
     * @param errorCode    错误码。0表示某些tag已经删除成功；非0表示所有tag均删除失败。
     * @param sucessTags   成功删除的tag
     * @param failTags     删除失败的tag
     * @param requestId    分配给对云推送的请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode, List<String> sucessTags,
                          List<String> failTags, String requestId) {
        Log.d(TAG, String.format("[onDelTags] errorCode=%s, requestId=%s, sucessTags=%s, failTags=%s", errorCode,
                requestId + "", sucessTags + "", failTags + ""));

    }

    /**
     * listTags() 的回调函数。
     *
     * @param context      上下文
     * @param errorCode    错误码。0表示列举tag成功；非0表示失败。
     * @param tags         当前应用设置的所有tag。
     * @param requestId    分配给对云推送的请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
        Log.d(TAG, String.format("[onListTags] errorCode=%s, requestId=%s, tags=%s", errorCode, requestId + "",
                tags + ""));

    }

    /**
     * PushManager.stopWork() 的回调函数。
     *
     * @param context      Context
     * @param errorCode    错误码。0表示从云推送解绑定成功；非0表示失败。
     * @param requestId    分配给对云推送的请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        Log.d(TAG, String.format("[onUnbind] errorCode=%s, requestId=%s", errorCode, requestId + ""));

        // Only a successful unbind clears the ids, and it sets them to empty strings rather than
        // null, matching what onBind stores.
        if (errorCode == 0) {
            ClientInfo.Baidu.appid = "";
            ClientInfo.Baidu.userId = "";
            ClientInfo.Baidu.channelId = "";
            ClientInfo.Baidu.requestId = "";
        }
    }

    /**
     * 接收通知到达的函数。
     *
     * @param context             Context
     * @param title               推送的通知的标题
     * @param description         推送的通知的描述
     * @param customContentString 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationArrived(Context context, String title, String description, String customContentString) {
        // Arrival is only logged. Acting on the notification's content happens in
        // onNotificationClicked.
        Log.d(TAG, String.format("[onNotificationArrived] title=%s, description=%s, customContentString=%s", title
                + "", description + "", customContentString + ""));
    }
}
