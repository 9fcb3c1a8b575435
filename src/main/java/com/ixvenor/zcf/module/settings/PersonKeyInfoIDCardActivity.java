/*
 * Lets the user request a change of real name and ID number, with photos of both sides of the ID
 * card attached. Each image view opens a ZorImgCrop dialog, the cropped file's path is stored as
 * that view's tag, and saveInfo reads those tags back as the upload source. loadOldInfo runs on
 * every onResume and shows the old name and number from the "UserKeyInfo" intent extra when one is
 * present. saveInfo checks the name, the ID number and both image paths, then sends a POST_BIN
 * request with two text fields and two files. On an IsSuccess reply it resets SysInterface.User
 * and finishes.
 */
package com.ixvenor.zcf.module.settings;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.IDCard;
import cn.sharesdk.utils.TextSpanBuilder;
import cn.sharesdk.widget.ZorImgCrop;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.ext.ApiAccount;
import com.ixvenor.zcf.core.ext.SysInterface;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.utils.UIHelper;

import java.io.File;

/**
 * 完善关键信息,修改身份信息
 */

public class PersonKeyInfoIDCardActivity extends CustomTitleActivity {
    /**
     * Shows the cropped front image; its tag holds the file path and stays null until a crop
     * completes.
     */
    private ImageView imgIDCardPositive;//身份证正面
    /**
     * Shows the cropped back image; its tag holds the file path and stays null until a crop
     * completes.
     */
    private ImageView imgIDCardBack;//身份证背面

    @Override
    protected int getLayoutResId() {
        return R.layout.settings_activity_person_keyinfo_idcard;
    }

    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        // Both views are looked up once here because the crop callbacks and saveInfo both use
        // them.
        imgIDCardPositive = (ImageView) findViewById(R.id.imgIDCardPositive);
        imgIDCardBack = (ImageView) findViewById(R.id.imgIDCardBack);
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveInfo();
            }
        };
        title.init((String) super.getTitle(), true, new String[]{"提交"}, new View.OnClickListener[]{l});
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because loadOldInfo is called from onResume, the tip and old values are applied again
        // each time the activity comes back to the foreground, not just once at creation.
        loadOldInfo();
    }

    //region [ 控件事件 ]

    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.imgIDCardPositive:
                // Both sides use the same 856 by 540 crop size; the listener shows the decoded
                // file and keeps its path in the tag, and a later crop of the same side replaces
                // both.
                new ZorImgCrop(this).showCropDialog(856, 540, new ZorImgCrop.CropListener() {
                    @Override
                    public void onImgCroped(String path) {
                        imgIDCardPositive.setImageBitmap(BitmapFactory.decodeFile(path));
                        imgIDCardPositive.setTag(path);
                    }
                });
                break;
            case R.id.imgIDCardBack:
                new ZorImgCrop(this).showCropDialog(856, 540, new ZorImgCrop.CropListener() {
                    @Override
                    public void onImgCroped(String path) {
                        imgIDCardBack.setImageBitmap(BitmapFactory.decodeFile(path));
                        imgIDCardBack.setTag(path);
                    }
                });
                break;
            case R.id.btnOk:
                saveInfo();
                break;
        }
    }

    //endregion

    //region [ 加载 ]

    public void loadOldInfo() {
        // The extra may be absent; then only the tip is set and the old-value labels keep whatever
        // text the layout gives them.
        JsonObject u = getIntent().getParcelableExtra("UserKeyInfo");

        ((TextView) findViewById(R.id.txtTips)).setText(new TextSpanBuilder()
                .img(this, R.mipmap.jingg)
                .append(" 重要提示：为保证您的投资利益，请务必填写真实有效的姓名和身份证号。"));
        if (u != null) {
            ((TextView) findViewById(R.id.txtOldRealName)).setText("原　姓　名：" + ApiAccount.getRealName(u, true));//姓    名
            ((TextView) findViewById(R.id.txtOldIdentityNO)).setText("原身份证号：" + ApiAccount.getIdentityNO(u, true));//身份证号
        }
    }

    //endregion

    //region [ 保存 ]

    public void saveInfo() {
        String txtRealName = ((TextView) findViewById(R.id.txtRealName)).getText().toString().trim();
        String txtIdentityNO = ((TextView) findViewById(R.id.txtIdentityNO)).getText().toString().trim();

        // A null tag means no image was cropped for that side, and TextUtils.isEmpty treats null
        // as empty, so the checks below reject it.
        String fileIDCardPositive = (String) imgIDCardPositive.getTag();
        String fileIDCardBack = (String) imgIDCardBack.getTag();

        if (TextUtils.isEmpty(txtRealName)) {
            UIHelper.showToast(this, "请填写真实姓名！");
        } else if (!IDCard.isValidate(txtIdentityNO)) {
            UIHelper.showToast(this, "身份证信息不合法！");
        } else if (TextUtils.isEmpty(fileIDCardPositive)) {
            UIHelper.showToast(this, "身份证正面图像不能为空！");
        } else if (TextUtils.isEmpty(fileIDCardBack)) {
            UIHelper.showToast(this, "身份证反面图像不能为空！");
        } else {
            // The %s in the path is filled with JsonRequest.getUser(), and POST_BIN is used
            // because the form carries files.
            final JsonRequest request = new JsonRequest(HttpRequest.Method.POST_BIN, "/AgentVersions1_1/%s/ApplyChangeRealAccountInfo", JsonRequest.getUser());
            request.addFormField("RealName", txtRealName);
            request.addFormField("IdentityNo", txtIdentityNO);
            // The File objects are built from the tags again rather than from the local strings
            // checked above; both hold the same path at this point.
            request.addFormField("IDCardPositive", new File((String) imgIDCardPositive.getTag()));//file
            request.addFormField("IDCardBack", new File((String) imgIDCardBack.getTag()));//file

            UIHelper.showDialog(this, "正在提交数据，请稍后");
            HttpClient.request(request, new JsonResponse() {
                @Override
                public void onCompleted(int responseCode, String responseText) {
                    // This override does not call super.onCompleted: it dismisses the dialog and
                    // decides the outcome itself from the status code and the body.
                    UIHelper.dismissDialog();
                    // Any status other than 200 shows the text from getErrorMsg; a 200 reply is
                    // still checked for IsSuccess, and a missing IsSuccess counts as false and
                    // shows "保存失败！".
                    if (responseCode != 200) {
                        UIHelper.showToast(PersonKeyInfoIDCardActivity.this, super.getErrorMsg(responseCode, responseText));
                    } else {
                        JsonObject data = super.getJsonObject(responseText);
                        if (!data.optBoolean("IsSuccess", false)) {
                            UIHelper.showToast(PersonKeyInfoIDCardActivity.this, "保存失败！");
                        } else {
                            UIHelper.showToast(PersonKeyInfoIDCardActivity.this, "保存成功！");
                            // The shared user state is reset only on a confirmed success, just
                            // before the activity closes.
                            SysInterface.User.reset();
                            finish();
                        }
                    }
                }

            });
        }
    }
    //endregion

}
