/*
 * Collects new bank card details and two cropped ID-card photos and submits them as one multipart
 * change request. IntialComponent calls loadOldInfo once; it shows the warning tip, fills the form
 * from an optional UserKeyInfo intent extra, then refills it from a fresh GET of the user.
 * onViewClick opens the bank picker, the help dialog or the photo cropper, and each completed crop
 * stores its file path in the image view's tag. saveInfo reads the texts and those tags, validates
 * them and posts. On success the cached user is reset and the screen closes.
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
import cn.sharesdk.utils.TextSpanBuilder;
import cn.sharesdk.widget.ZorImgCrop;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.ext.ApiAccount;
import com.ixvenor.zcf.core.ext.SysInterface;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.dialog.SimpleWebDialog;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.UiBuilder;
import com.ixvenor.zcf.utils.UrlHelp;

import java.io.File;

public class PersonKeyInfoBankActivity extends CustomTitleActivity {
    /**
     * Each view's tag stays null until a crop completes; after that it holds the cropped file's
     * path, which saveInfo uploads.
     */
    private ImageView imgIDCardPositive,//身份证正面照
                      imgIDCardBack;    //身份证反面照

    @Override
    protected int getLayoutResId() {
        return R.layout.settings_activity_person_keyinfo_bank;
    }

    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        imgIDCardPositive = (ImageView) findViewById(R.id.imgIDCardPositive);
        imgIDCardBack = (ImageView) findViewById(R.id.imgIDCardBack);

        View.OnClickListener saveClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveInfo();
            }
        };
        title.init((String) super.getTitle(), true, new String[]{"提交"}, new View.OnClickListener[]{ saveClickListener });

        // Loading happens only here; onResume does no reload, so coming back to the screen keeps
        // what the user typed.
        loadOldInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Dispatches clicks by view id; ids not listed are ignored.
     */
    public void onViewClick(View v){
        switch (v.getId()) {
            case R.id.txtBankName://银行类型
                UiBuilder.showBankWidget((TextView)v);
                break;
            case R.id.txtHelp://帮助
                new SimpleWebDialog(this, "银行电话", UrlHelp.Change_Bank_Help).show();
                break;
            case R.id.imgIDCardPositive://身份证正面
                // Both sides use the same 856 by 540 crop size. The listener decodes the crop for
                // the preview and keeps its path in the tag for the upload.
                new ZorImgCrop(this).showCropDialog(856, 540, new ZorImgCrop.CropListener() {
                    @Override
                    public void onImgCroped(String path) {
                        imgIDCardPositive.setImageBitmap(BitmapFactory.decodeFile(path));
                        imgIDCardPositive.setTag(path);
                    }
                });
                break;
            case R.id.imgIDCardBack://身份证背面
                new ZorImgCrop(this).showCropDialog(856, 540, new ZorImgCrop.CropListener() {
                    @Override
                    public void onImgCroped(String path) {
                        imgIDCardBack.setImageBitmap(BitmapFactory.decodeFile(path));
                        imgIDCardBack.setTag(path);
                    }
                });
                break;
            case R.id.btnOk://提交
                saveInfo();
                break;

        }
    }
    /**读取旧的资料*/
    public void loadOldInfo(){
        TextView txtTips = (TextView) findViewById(R.id.txtTips);
        TextSpanBuilder builder = new TextSpanBuilder();
        CharSequence csTips = builder.img(this, R.mipmap.jingg).
                                      append(" 重要提示：该账户的开户人姓名必须与您的小房东账号真实姓名一致，否则您参与凑钱计划的本金及收益无法成功兑付。");
        txtTips.setText(csTips);

        // The extra gives an immediate fill. The GET below overwrites it when it returns, so
        // without the extra the form stays empty until then.
        JsonObject mUserKeyInfo = getIntent().getParcelableExtra("UserKeyInfo");
        if (mUserKeyInfo != null) {
            updateUI(mUserKeyInfo);
        }

        JsonRequest request = new JsonRequest(HttpRequest.Method.GET, "/Users/%s", JsonRequest.getUser());
        UIHelper.showDialog(this, "正在读取数据，请稍后");
        HttpClient.request(request, new JsonResponse() {
            @Override
            public void onCompleted(int responseCode, String html) {
                super.onCompleted(responseCode, html);
                UIHelper.dismissDialog();
                if (responseCode != 200) {
                    UIHelper.showToast(PersonKeyInfoBankActivity.this, super.getErrorMsg(responseCode, html));
                    return;
                }
                // The 200 body is parsed directly as the user object, with no IsSuccess check like
                // the one in saveInfo.
                updateUI(new JsonObject(html));
            }
        });
    }

    /**更新界面*/
    public void updateUI(JsonObject userInfo){
        ((TextView)findViewById(R.id.txtOldRealName)).setText("姓　　名　：" + ApiAccount.getRealName(userInfo, true));
        ((TextView)findViewById(R.id.txtOldIdentityNO)).setText("身份证号　：" + ApiAccount.getIdentityNO(userInfo, true));
        ((TextView)findViewById(R.id.txtOldBankNO)).setText("原银行卡号：" + ApiAccount.getBankNO(userInfo, true));

        TextView txtBankName = (TextView) findViewById(R.id.txtBankName);
        txtBankName.setText(ApiAccount.getBankType(userInfo));
        UiBuilder.initBankWidget(txtBankName);

        ((TextView)findViewById(R.id.txtBankNO)).setText(ApiAccount.getBankNO(userInfo, false));
        ((TextView)findViewById(R.id.txtBankFullname)).setText(ApiAccount.getBankFullName(userInfo));
    }

    /**
     * Fields are trimmed, so whitespace-only input counts as empty: "  " becomes "" and triggers
     * the toast. Checks run in order: bank name, number, full name, front photo, back photo. A
     * null tag, meaning no crop yet, fails a photo check.
     */
    public void saveInfo(){
        String txtBankName = ((TextView) findViewById(R.id.txtBankName)).getText().toString().trim();
        String txtBankNO = ((TextView)findViewById(R.id.txtBankNO)).getText().toString().trim();
        String txtBankFullname = ((TextView)findViewById(R.id.txtBankFullname)).getText().toString().trim();

        String fileIDCardPositive = (String)imgIDCardPositive.getTag();
        String fileIDCardBack = (String)imgIDCardBack.getTag();

        //判断空
        if (TextUtils.isEmpty(txtBankName)) {
            UIHelper.showToast(this, "请选择银行!"); return;
        }
        if (TextUtils.isEmpty(txtBankNO)) {
            UIHelper.showToast(this, "请填写银行卡信息！"); return;
        }
        if (TextUtils.isEmpty(txtBankFullname)) {
            UIHelper.showToast(this, "请填写开户行全称！"); return;
        }
        if (TextUtils.isEmpty(fileIDCardPositive)){
            UIHelper.showToast(this, "身份证正面图像不能为空！"); return;
        }
        if(TextUtils.isEmpty(fileIDCardBack)){
            UIHelper.showToast(this, "身份证反面图像不能为空！"); return;
        }

        // POST_BIN with addFormField carries three strings and two files in one request;
        // JsonRequest.getUser() fills %s in the path, as in loadOldInfo.
        JsonRequest request = new JsonRequest(HttpRequest.Method.POST_BIN, "/AgentVersions1_1/%s/ApplyChangeBankCardInfo", JsonRequest.getUser());
        request.addFormField("Cardholder", txtBankName);      //开户人姓名
        request.addFormField("BankCardNo", txtBankNO);      //开户卡行信息
        request.addFormField("CreatedCardBankFullName", txtBankFullname);  //开户行全称
        request.addFormField("IDCardPositive", new File(fileIDCardPositive));           //身份证正面图像文件
        request.addFormField("IDCardBack", new File(fileIDCardBack));                 //身份证反面图像文件

        UIHelper.showDialog(this, "正在提交数据，请稍后");
        HttpClient.request(request, new JsonResponse() {
            @Override
            public void onCompleted(int responseCode, String html) {
                UIHelper.dismissDialog();
                if (responseCode != 200) {
                    UIHelper.showToast(PersonKeyInfoBankActivity.this, super.getErrorMsg(responseCode, html));
                    return;
                }

                JsonObject result = super.getJsonObject(html);
                // A 200 response without IsSuccess true shows a fixed failure toast; any server
                // message is not shown here.
                if (!result.optBoolean("IsSuccess", false)) {
                    UIHelper.showToast(PersonKeyInfoBankActivity.this, "保存失败！");
                    return;
                }

                UIHelper.showToast(PersonKeyInfoBankActivity.this, "保存成功！");
                SysInterface.User.reset();// 保存成功后，清空内存里的旧数据
                PersonKeyInfoBankActivity.this.finish();
            }
        });
    }
}
