/*
 * Shows the saved review for one booking, read-only. The constructor sets a scrollable eight-line
 * text view as the content. show(detail) displays the dialog first, then requests the review by
 * the current user and the booking's Id. On success the review's AppraiseContent is put into the
 * text view. On failure a toast is shown and the dialog closes.
 */
package com.ixvenor.zcf.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;

import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.utils.UIHelper;

public class HousePlViewDialog extends AlertDialog {

    private TextView tv;

    public HousePlViewDialog(Context context) {
        super(context);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        super.setTitle("评价房源");

        tv = new TextView(getContext());
        tv.setPadding((int) (10 * sd.density), (int) (5 * sd.density),(int) (10 * sd.density), (int) (10 * sd.density));
        tv.setLineSpacing(0.0f, 1.5f);
        // Matches the default dialog width of 80% of the screen. For example, on a 1080-pixel-wide
        // screen this is 864 pixels.
        tv.setWidth((int) (sd.widthPixels * 0.8));
        // Eight fixed lines set the height. ScrollingMovementMethod lets longer text scroll inside
        // those lines.
        tv.setLines(8);
        tv.setTextColor(0xFF333333);
        tv.setBackgroundColor(Color.WHITE);
        tv.setMovementMethod(ScrollingMovementMethod.getInstance());
        super.setContentView(tv);
    }

    public void show(JsonObject detail) {
        super.show();

        JsonRequest request = new JsonRequest(HttpRequest.Method.GET, "/Comment/GetAppointmentAppraiseHouseInfo");
        request.addUrlParameter("username", JsonRequest.getUser());
        // A detail without Id sends id 0.
        request.addUrlParameter("id", detail.optInt("Id", 0));

        UIHelper.showDialog(getContext(), "正在查询数据，请稍后");
        HttpClient.request(request, new JsonResponse() {

            @Override
            public void onCompleted(int responseCode, String responseText) {
                super.onCompleted(responseCode, responseText);
                UIHelper.dismissDialog();
            }

            @Override
            public void onFailure(int httpCode, String errorText) {
                super.onFailure(httpCode, errorText);
                UIHelper.showToast(getContext(), "查询失败！");
                dismiss();
            }

            @Override
            public void onSuccess(JsonObject responseData) {
                super.onSuccess(responseData);
                // If the response has no data object, the empty default leaves the text view
                // blank.
                JsonObject mHouseInfo = responseData.optJsonObject(cn.sharesdk.net.JsonResponse.ResponseKey.Data, new JsonObject());
                tv.setText(mHouseInfo.optString("AppraiseContent", ""));
            }
        });
    }
}
