/*
 * Shows a form for writing a review of a house booking. The constructor sets the title and
 * inflates the form. show(detail, callback) displays the dialog and wires the submit button to
 * post the text along with ids read from the booking detail. On success the callback gets true, a
 * toast appears and the dialog closes. On failure only a toast is shown and the dialog stays open
 * for another try. The callback is never called with false.
 */
package com.ixvenor.zcf.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.utils.UIHelper;

public class HousePlEditDialog extends AlertDialog {

    /**
     * 预约详细信息中用到的字段
     */
    private enum Key {
        UserId,
        HouseId,
        Id,
    }
    private EditText et_pj;
    public HousePlEditDialog(Context context) {
        super(context);

        super.setCancelable(true);
        super.setCanceledOnTouchOutside(true);

        super.setTitle("评价房源");

        super.setContentView(R.layout.dialog_pj_house);

        // This lookup works because setContentView has just inflated the form into the content
        // panel.
        et_pj = (EditText) findViewById(R.id.et_pj);
    }

    public interface Callback {
        void onFinish(boolean result);
    }

    public void show(final JsonObject detail, final Callback mCallback) {
        super.show();
        // The click listener is set again on every show, replacing the previous one, so a submit
        // uses the detail and callback from the latest call.
        findViewById(R.id.bt_tj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_pj.getText().toString();
                // Only empty text is rejected; text made only of spaces is still sent.
                if (TextUtils.isEmpty(content)){
                    UIHelper.showToast(getContext(), "评价内容不能为空哦！");
                    return;
                }

                // 提交评价
                JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/Comment/AppointmentAppraiseHouse");
                request.setFormField("AppraiseContent", content);
                // Fields missing from the detail are sent with the given defaults, "" and 0,
                // rather than stopping the request.
                request.setFormField("AppraiseId", detail.optString(Key.UserId, ""));
                request.setFormField("HouseId", detail.optInt(Key.HouseId, 0));
                request.setFormField("RecordId", detail.optInt(Key.Id, 0));

                UIHelper.showDialog(getContext(), "正在提交数据，请稍后");
                HttpClient.request(request, new JsonResponse() {

                    @Override
                    public void onCompleted(int responseCode, String responseText) {
                        super.onCompleted(responseCode, responseText);
                        // Closes the progress dialog opened just before the request.
                        UIHelper.dismissDialog();
                    }

                    @Override
                    public void onFailure(int httpCode, String errorText) {
                        super.onFailure(httpCode, errorText);
                        UIHelper.showToast(getContext(), "提交失败！");
                    }

                    @Override
                    public void onSuccess(JsonObject responseData) {
                        super.onSuccess(responseData);
                        if (mCallback != null) {
                            mCallback.onFinish(true);
                        }
                        UIHelper.showToast(getContext(), "提交成功！");
                        // The callback runs before dismiss, so it is invoked while the dialog is
                        // still showing.
                        dismiss();
                    }
                });
            }
        });
    }
}
