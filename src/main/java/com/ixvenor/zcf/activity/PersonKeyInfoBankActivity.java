/*
 * A form for changing the bank card. OnLoad fills the old masked name, ID and card rows, and
 * prefills the bank fields from a "UserKeyInfo" intent extra. Tapping either ID-card image opens a
 * cropper; the cropped file path is kept as that ImageView's tag. perfectBank runs from the
 * title's "提交" button or from btnOk. It reads the fields and both tags, checks them in a fixed
 * order, and posts them as a multipart form to ApplyChangeBankCardInfo. The screen closes only
 * when the reply reports IsSuccess.
 */
package com.ixvenor.zcf.activity;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalronor.net.HttpClient;
import com.jalronor.net.HttpRequest;
import com.jalronor.utils.StyleText;
import com.jalronor.widget.ZorImgCrop;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.base.CustomTitleActivity;
import com.ixvenor.zcf.bean.UserKeyInfo;
import com.ixvenor.zcf.dialog.SimpleWebDialog;
import com.ixvenor.zcf.reader.JsonRequest;
import com.ixvenor.zcf.reader.JsonResponse;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.UiBuilder;

import org.json.JSONObject;

import java.io.File;

/**
 * 完善银行信息
 * 
 */
public class PersonKeyInfoBankActivity extends CustomTitleActivity {
	/**
	 * Each image's tag is null until a crop succeeds; perfectBank relies on the tag to find the
	 * file to upload.
	 */
	private ImageView imgIDCardPositive,imgIDCardBack;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.activity_person_keyinfo_bank;
	}

	@Override
	public void IntialComponent(Bundle savedInstanceState) throws Exception {
		this.imgIDCardPositive = (ImageView)this.findViewById(R.id.imgIDCardPositive);
		this.imgIDCardBack = (ImageView)this.findViewById(R.id.imgIDCardBack);
		
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				perfectBank();
			}
		};
		// The only title action is "提交", and it runs the same submit as btnOk.
		title.init((String) super.getTitle(), true, new String[] { "提交" }, new View.OnClickListener[] { l });
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void OnLoad() {
		super.OnLoad();
		
		this.loadOldInfo();
	}

	/**
	 * View点击事件
	 * @param v
	 */
	public void onViewClick(View v){
		// Handlers are picked by view id; any id not listed falls to default and does nothing.
		switch (v.getId()) {
		case R.id.txtBankName:
			UiBuilder.showBankWidget((TextView)v);
			break;
		case R.id.txtHelp:
			new SimpleWebDialog(this, "银行电话", "http://203.0.113.10:80/Mobile/BankCard.html").show();
			break;
		case R.id.imgIDCardPositive:
			// Both ID sides use the same 856 by 540 crop size. The callback both shows the bitmap
			// and stores the path, and the tag is what later validation and upload read.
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
			perfectBank();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 载入初始数据
	 */
	public void loadOldInfo(){
		// When this extra is absent, only the tips text is set, and the bank fields start empty.
		UserKeyInfo mUserKeyInfo = (UserKeyInfo)getIntent().getSerializableExtra("UserKeyInfo");
		
		TextView txtTips = (TextView)findViewById(R.id.txtTips);
		txtTips.setText(StyleText.newInstance()
				.addImage(this, R.drawable.jingg)
				.addText(" 重要提示：该账户的开户人姓名必须与您的小房东账号真实姓名一致，否则您参与凑钱计划的本金及收益无法成功兑付。"));
		if (mUserKeyInfo != null){
			((TextView)this.findViewById(R.id.txtOldRealName)).setText("姓　　名　："+mUserKeyInfo.getFormatedRealName());
			((TextView)this.findViewById(R.id.txtOldIdentityNO)).setText("身份证号　：" + mUserKeyInfo.getFormatedIdentityNO());
			((TextView)this.findViewById(R.id.txtOldBankNO)).setText("原银行卡号：" + mUserKeyInfo.getFormatedBankNO());
			
			//银行名称
			TextView txtBankName = (TextView)this.findViewById(R.id.txtBankName);
			// The bank type text is set first and then handed to UiBuilder.initBankWidget, the
			// same label that showBankWidget later opens on tap.
			txtBankName.setText(mUserKeyInfo.BankType);
			UiBuilder.initBankWidget(txtBankName);
			//银行卡号
			((TextView)this.findViewById(R.id.txtBankNO)).setText(mUserKeyInfo.BankNO);
			//开户行全称
			((TextView)this.findViewById(R.id.txtBankFullname)).setText(mUserKeyInfo.BankFullname);
		}		
	}
	
	/**
	 * 完成个人完善
	 */
	public void perfectBank(){
		
		// Values are trimmed, so a field holding only spaces counts as empty.
		String txtBankName = ((TextView)this.findViewById(R.id.txtBankName)).getText().toString().trim();
		String txtBankNO = ((TextView)this.findViewById(R.id.txtBankNO)).getText().toString().trim();
		String txtBankFullname = ((TextView)this.findViewById(R.id.txtBankFullname)).getText().toString().trim();
		
		String fileIDCardPositive = (String)imgIDCardPositive.getTag();
		String fileIDCardBack = (String)imgIDCardBack.getTag();
		
		// Checks run top to bottom and stop at the first failure with a toast and no request. For
		// example, with a bank name filled but a blank card number, only "请填写银行卡信息！" appears, even
		// if both images are missing.
		if (TextUtils.isEmpty(txtBankName)){
			UIHelper.showToast(this, "请选择银行!");
		}else if (TextUtils.isEmpty(txtBankNO)){
			UIHelper.showToast(this, "请填写银行卡信息！");
		}else if (TextUtils.isEmpty(txtBankFullname)){
			UIHelper.showToast(this, "请填写开户行全称！");
		}else if (TextUtils.isEmpty(fileIDCardPositive)){
			UIHelper.showToast(this, "身份证正面图像不能为空！");
		}else if (TextUtils.isEmpty(fileIDCardBack)){
			UIHelper.showToast(this, "身份证反面图像不能为空！");
		}else{
			// The %s in the path template is passed JsonRequest.getUser(), and POST_BIN sends the
			// fields and both files together.
			JsonRequest request = new JsonRequest(HttpRequest.Method.POST_BIN, "/AgentVersions1_1/%s/ApplyChangeBankCardInfo", JsonRequest.getUser());
			// The bank-name text is sent under the "Cardholder" field name.
			request.addFormField("Cardholder", txtBankName);
			request.addFormField("BankCardNo", txtBankNO);
			request.addFormField("CreatedCardBankFullName", txtBankFullname);
			// Each File is built from the path stored by the cropper; the images are uploaded from
			// those local paths.
			request.addFormField("IDCardPositive", new File(fileIDCardPositive));
			request.addFormField("IDCardBack", new File(fileIDCardBack));
			
			// The progress dialog is dismissed first in the callback, so it closes on every
			// outcome.
			UIHelper.showDialog(this, "正在提交数据，请稍后");
			HttpClient.request(request, new JsonResponse(){
				@Override
				public void onCompleted(int responseCode, String responseText) {
					UIHelper.dismissDialog();
					// A non-200 code shows JsonResponse's error text. On 200, a missing
					// "IsSuccess" defaults to false and counts as failure, so the screen stays
					// open.
					if (responseCode != 200){
						UIHelper.showToast(PersonKeyInfoBankActivity.this, super.getErrorMsg(responseCode, responseText));
					}else{
						JSONObject json = super.getJsonObject(responseText);
						if (json.optBoolean("IsSuccess", false))
						{
							UIHelper.showToast(PersonKeyInfoBankActivity.this, "修改成功！");
							PersonKeyInfoBankActivity.this.finish();
						}else{
							UIHelper.showToast(PersonKeyInfoBankActivity.this, "修改失败！");
						}
					}
				}});
		}
	}
		
}
