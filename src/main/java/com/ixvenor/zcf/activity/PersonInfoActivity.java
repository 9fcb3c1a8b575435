/*
 * A profile screen that, on every resume, fetches the logged-in user's data when AppPreference
 * reports a login. The data goes into read-only identity fields and editable address, email and
 * emergency-contact fields. The title's "提交" button sends the editable fields and the gender code
 * through ModifyUserInfoReader, toasts, and closes the screen on success. A popup under the gender
 * label sets that code. When real name, identity number or reward account is incomplete, the
 * identity fields are left as they are and the smrz view is shown instead; tapping it opens
 * PersonKeyInfoFullActivity.
 */
package com.ixvenor.zcf.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jalronor.reader.base.ConnectionTast;
import com.jalronor.reader.base.ReaderBase;
import com.jalronor.reader.base.ReaderCallBack;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.base.OldActivityBase;
import com.ixvenor.zcf.bean.UserInfo;
import com.ixvenor.zcf.reader.GetUserInfoReader;
import com.ixvenor.zcf.reader.ModifyUserInfoReader;
import com.ixvenor.zcf.utils.Judge;
import com.ixvenor.zcf.utils.Utils;
import com.ixvenor.zcf.utils.ZrzbUtils;
import com.ixvenor.zcf.views.ComTitleView;

// 个人资料
public class PersonInfoActivity extends OldActivityBase {
	/**
	 * These editable fields are read at submit time and are also overwritten by setData on each
	 * successful fetch.
	 */
	private EditText address, email, j_name, j_relative, j_phone;
	/**
	 * These labels are display-only; the user cannot edit them here, and smrz is the link to the
	 * identity-completion screen.
	 */
	private TextView et_name, et_identify, et_phone, tv_bank_num, gender,smrz;
	private ComTitleView comTitleView;
	private PopupWindow mRadarDialog;
	/**
	 * Holds the latest non-null profile from GetUserInfoReader; setData reads it and runs only
	 * after a successful fetch.
	 */
	private UserInfo info;
	/**
	 * Gender code sent on submit: 1 男, 2 女, 0 保密. It stays 0 until the user picks one or a
	 * profile loads.
	 */
	private int gender_res;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);
		comTitleView = (ComTitleView) findViewById(R.id.main_title);
		comTitleView.init("个人资料", true, "提交", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 String emalis = email.getText().toString();

					// The email is checked only when it passes Judge.StringNotNull; a blank email
					// skips validation and is submitted as it stands.
					if (Judge.StringNotNull(emalis)) {
					     if (!ZrzbUtils.isMailNOValid(emalis)) {
						Toast.makeText(getBaseContext(),
								R.string.zrf_mail_wrong, Toast.LENGTH_SHORT)
								.show();	
					}else{
						// Arguments go in this order: address, email, gender code, contact name,
						// relation, contact phone; the second branch below builds the same
						// request.
						new ConnectionTast(PersonInfoActivity.this)
					    .excute(new ModifyUserInfoReader(address.getText().toString(),
										email.getText().toString(), gender_res, j_name
												.getText().toString(),
										j_relative.getText().toString(), j_phone.getText()
												.toString()),
								new ReaderCallBack() {
									@Override
									public void doSuccess(ReaderBase reader) {
										toast("更新信息成功！");
										finish();
									}
								});
						}}else{
						// Reached for a blank email, so the request goes out without the mail
						// check.
						new ConnectionTast(PersonInfoActivity.this)
				        .excute(new ModifyUserInfoReader(address.getText().toString(),
									email.getText().toString(), gender_res, j_name
											.getText().toString(),
									j_relative.getText().toString(), j_phone.getText()
											.toString()),
							new ReaderCallBack() {
								@Override
								public void doSuccess(ReaderBase reader) {
									toast("更新信息成功！");
									finish();
								}
							});
					}
			}
		});
		smrz=(TextView) findViewById(R.id.smrz);
		smrz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(PersonInfoActivity.this,PersonKeyInfoFullActivity.class));
				
			}
		});
		et_name = (TextView) findViewById(R.id.et_name);
		et_identify = (TextView) findViewById(R.id.et_identify);
		et_phone = (TextView) findViewById(R.id.et_phone);
		tv_bank_num = (TextView) findViewById(R.id.tv_bank_num);
		gender = (TextView) findViewById(R.id.gender);
		gender.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showGenderPop(gender);
			}

		});
		address = (EditText) findViewById(R.id.address);
		email = (EditText) findViewById(R.id.email);
		j_name = (EditText) findViewById(R.id.j_name);
		j_relative = (EditText) findViewById(R.id.j_relative);
		j_phone = (EditText) findViewById(R.id.j_phone);
	}

	/**
	 * A new PopupWindow is built on every tap, as wide as the anchor label, and dropped down under
	 * it. Each option writes gender_res and the gender label, then dismisses the popup.
	 */
	private void showGenderPop(TextView genders) {
		View view = getLayoutInflater().inflate(R.layout.item_gender, null);
		mRadarDialog = new PopupWindow(genders, genders.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mRadarDialog.setContentView(view);
		mRadarDialog.setOutsideTouchable(true);
		// A fully transparent background is set with setOutsideTouchable so that a tap outside the
		// popup can dismiss it.
		mRadarDialog.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 255,
				255, 255)));
		mRadarDialog.showAsDropDown(genders);
		view.findViewById(R.id.men).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gender_res = 1;
				gender.setText("男");
				mRadarDialog.dismiss();
			}
		});
		view.findViewById(R.id.women).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {

						gender_res = 2;
						gender.setText("女");
						mRadarDialog.dismiss();
					}
				});
		view.findViewById(R.id.baomi).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gender_res = 0;
				gender.setText("保密");
				mRadarDialog.dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The fetch runs on every resume, so returning from PersonKeyInfoFullActivity shows fresh
		// identity data. Because setData also rewrites the editable fields, text typed before
		// leaving the screen is replaced by the server values.
		updataUserInfo();
	}

	public void updataUserInfo() {
		// When not logged in, no request is made, and the fields keep whatever they already hold.
		if (AppPreference.I().isLogin()) {
			new ConnectionTast(this).excute(new GetUserInfoReader(),
					new ReaderCallBack() {
						@Override
						public void doSuccess(ReaderBase reader) {
							GetUserInfoReader re = (GetUserInfoReader) reader;
							info = re.getUserInfo();									
							if (info != null) {
								setData();
							}
						}
					});
		}
	}

	/**
	 * The editable contact fields are filled whether or not identity data is complete; only the
	 * masked identity rows and the gender label depend on it.
	 */
	private void setData() {
		String rName = info.getRealName();
		String iNo = info.getIdentityNo();
		String rAccount = info.getRewardAccount();
		// Gender is shown only with complete identity data, but always kept for submit.
		gender_res = info.getGender();
		if(Judge.StringNotNull(rName, iNo, rAccount)){
			smrz.setVisibility(View.GONE);
			et_name.setText(rName);
			// The identity number, mobile and reward account are shown through the Utils masking
			// helpers, never in their full form.
			et_identify.setText(Utils.replaceSubString(iNo));
			et_phone.setText(Utils.getHideStr(info.getMobile(), 3, 7, "*"));
			tv_bank_num.setText(Utils.replaceSubString(rAccount));
			// Any code other than 1 or 2 is shown as 保密, so an unexpected value from the server
			// displays as undisclosed.
			if (gender_res == 1) {
				gender.setText("男");
			} else if (gender_res == 2) {
				gender.setText("女");
			} else {
				gender.setText("保密");
			}
		}else{
			smrz.setVisibility(View.VISIBLE);
		}		
		address.setText(info.getAddress());
		email.setText(info.getEmail());
		j_name.setText(info.getEmergencyContactName());
		j_relative.setText(info.getEmergencyRelation());
		j_phone.setText(info.getEmergencyContactPhone());
	}
	
}
