/*
 * Lets the user book a house viewing. onResume fills the contact fields from the current user and
 * the house fields from the "HouseInfo" intent extra. Click opens a room picker (request 100) or a
 * time picker (request 200), and onActivityResult copies their results into the form. The bt_yuyue
 * case runs saveData, which checks the form and posts it to /AppointmemtHouse/Create. mHouseType,
 * mHouseId and mNewHouseId carry state from onResume and onActivityResult into saveData.
 */
package com.ixvenor.zcf.module.yuy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.ext.ApiAccount;
import com.ixvenor.zcf.core.ext.SysInterface;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.module.yuy.datapick.Day;
import com.ixvenor.zcf.utils.UIHelper;

public class YuySeeHouseActivity extends CustomTitleActivity{

	/**
	 * Static, so the last chosen time outlives this activity instance and is passed back to the
	 * time picker as its starting value on the next booking.
	 */
	private static Day tDate;//存储预约看房时间
	
	private int mHouseId;
	private String mUserGuid=null;
	private JsonObject mHouseInfo;
	private TextView realName,phone,name,type,number,time,tv_fh;
	private LinearLayout ll;


	@Override
	protected int getLayoutResId() {
		return R.layout.activity_yuy_see_house;
	}

	@Override
	public void IntialComponent(Bundle savedInstanceState) {
		realName=(TextView) findViewById(R.id.realName);
		phone=(TextView) findViewById(R.id.phone);
		name=(TextView) findViewById(R.id.name);
		type=(TextView) findViewById(R.id.type);
		number=(TextView) findViewById(R.id.number);
		time=(TextView) findViewById(R.id.time);
		ll=(LinearLayout) findViewById(R.id.ll);
		tv_fh=(TextView) findViewById(R.id.tv_fh);
	}
	@Override
	protected void onResume() {
		super.onResume();
		/**获取当前用户信息*/
		loadData();
		// Android calls onActivityResult before onResume, so this re-read runs after a picker
		// returns. It never touches time, and for type 1 it leaves number alone, so picked values
		// survive.
		mHouseInfo = (JsonObject) getIntent().getParcelableExtra("HouseInfo");
		mHouseId = mHouseInfo.optInt("HouseId",0);
		name.setText(mHouseInfo.optString("CommunityName",""));
		mHouseType = mHouseInfo.optInt("HouseType",0);
		// Only type 1 lets ll take clicks, so only new houses can reach the room picker that sets
		// number and mNewHouseId.
		ll.setClickable(mHouseType ==1);
		// Type 1 shows as new house, 2 as second-hand, 512 or 16 as office, and 256 or 32 as shop.
		// Any other value leaves type blank, which saveData then rejects.
		if(mHouseType ==1){
			//新房
			type.setText("新房");

		}else if(mHouseType ==2){
			//二手房
			number.setText(mHouseInfo.optString("HouseNo",""));
			type.setText("二手房");
		}else if(mHouseType ==512||mHouseType ==16){
			//写字楼
			number.setText(mHouseInfo.optString("HouseNo",""));
			type.setText("写字楼");
		}else if(mHouseType ==256||mHouseType ==32){
			//商铺
			number.setText(mHouseInfo.optString("HouseNo",""));
			type.setText("商铺");
		}
	}
	/*** 获取服务器信息*/
	private void loadData() {

		SysInterface.User.get(false, new SysInterface.Callback() {
			@Override
			public void onLoaded(JsonObject result) {
				// A null result only shows a toast, leaving phone and realName as they were.
				if (result == null) {
					UIHelper.showToast(YuySeeHouseActivity.this, "无法获取当前用户信息");
				} else {
					mUserGuid = result.optString(ApiAccount.Users.MemberId, null);
					phone.setText(result.optString(ApiAccount.Users.Mobile, ""));
					realName.setText(result.optString(ApiAccount.Users.RealName, ""));
				}
			}
		});
	}
	private int mHouseType;
	private String mNewHouseId;

	public void Click(View v) {
		switch (v.getId()) {
			case R.id.ll:
				Intent intent = new Intent(this,HouseInfoActivity.class);
				intent.putExtra("ProjectId",mHouseId);
				startActivityForResult(intent,100);
				break;

			case R.id.ll_time:
				Intent i = new Intent(this,
						WheelDataPickerActivity.class);
				if(tDate!=null){
					i.putExtra("hasDate",true);
					i.putExtra("date",tDate);
				}else{
					i.putExtra("hasDate",false);
				}
				startActivityForResult(i, 200);
				break;

			case R.id.bt_yuyue:
				saveData();
				break;

		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatch goes by result code, not request code. 300 carries the time text plus the Day
		// object, and 200 carries the picked room number and id.
		if (resultCode == 300) {
			String result=data.getStringExtra("result");
			tDate = (Day) data.getSerializableExtra("date");
			time.setText(result);
		}
		if(resultCode == 200){
			number.setText(data.getStringExtra("NewHouseNo"));
			mNewHouseId=data.getStringExtra("NewHouseId");
		}
	}

	/***
	 * 保存预约看房信息
	 */
	private void saveData() {
		String realName_ = realName.getText().toString().trim();
		String phone_ = phone.getText().toString().trim();
		String name_ = name.getText().toString().trim();
		String type_ = type.getText().toString().trim();
		String newHhouseNo_ = number.getText().toString().trim();
		String time_=time.getText().toString();
		// The checks stop at the first empty field and show its toast; realName is never checked.
		// Example: a new house with no room picked passes phone, name and type, then stops at
		// number.
		if(TextUtils.isEmpty(phone_)){
			UIHelper.showToast(this,"联系方式不能为空");
		}else if (TextUtils.isEmpty(name_)) {
			UIHelper.showToast(this, "楼盘名称不能为空！");
		} else if (TextUtils.isEmpty(type_)) {
			UIHelper.showToast(this, "类型不能为空！");
		} else if (TextUtils.isEmpty(newHhouseNo_)) {
			UIHelper.showToast(this, "房号不能为空！");
		} else if (TextUtils.isEmpty(time_)) {
			UIHelper.showToast(this, "预约时间不能为空！");
		} else {
			JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/AppointmemtHouse/Create");
			if(mHouseType ==1){
				request.setFormField("ProjectNewHouseId", mNewHouseId);
			}
			request.setFormField("HouseId", mHouseId);
			request.setFormField("CommunityName", name_);
			// Sends the same number as mHouseType for the six known types. Other types never get
			// here, because their type text is empty.
			if(mHouseType ==1){
				request.setFormField("HouseType", 1);
			}else if(mHouseType ==2){
				request.setFormField("HouseType", 2);
			}else if(mHouseType ==16){
				request.setFormField("HouseType", 16);
			}else if(mHouseType ==512){
				request.setFormField("HouseType", 512);
			}else if(mHouseType ==32){
				request.setFormField("HouseType", 32);
			}else if(mHouseType ==256){
				request.setFormField("HouseType", 256);
			}
			request.setFormField("Name", realName_);
			request.setFormField("Mobile", phone_);
			request.setFormField("HouseNo", newHhouseNo_);
			request.setFormField("AppointmentDate", time_);
			UIHelper.showDialog(YuySeeHouseActivity.this, "正在提交数据，请稍后");
			// onCompleted closes the progress dialog. Success toasts and finishes the activity,
			// while failure only toasts, so the form stays for another try.
			HttpClient.request(request, new JsonResponse() {
				@Override
				public void onCompleted(int responseCode, String responseText) {
					super.onCompleted(responseCode, responseText);
					UIHelper.dismissDialog();
				}

				@Override
				public void onFailure(int httpCode, String errorText) {
					super.onFailure(httpCode, errorText);
					UIHelper.showToast(YuySeeHouseActivity.this, "预约失败！");
				}

				@Override
				public void onSuccess(JsonObject responseData) {
					super.onSuccess(responseData);
					UIHelper.showToast(YuySeeHouseActivity.this, "预约成功！");
					finish();
				}
			});

		}
	}


}
