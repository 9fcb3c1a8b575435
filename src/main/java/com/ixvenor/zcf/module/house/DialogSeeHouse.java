/*
 * Shows a bottom-anchored dialog with the name and phone number of a house's contact, fetched from
 * the server by house ID and type. showDialog caches the IDs of the last successful load and only
 * sends a new request when they change. The loaded data is kept in the button tags for onClick.
 * From there the user can book a viewing after a login check, call the number, or close the
 * dialog.
 */
package com.ixvenor.zcf.module.house;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.module.home.LoginActivity;
import com.ixvenor.zcf.module.yuy.YuySeeHouseActivity;
import com.ixvenor.zcf.utils.UIHelper;

/**
 * 约看
 */
public class DialogSeeHouse extends Dialog implements View.OnClickListener {

	/**
	 * ID and type of the house whose info was last loaded; both start at 0 and become -1 after a
	 * failed load.
	 */
	private int mHouseID;
	private int mHouseType;
	
	public DialogSeeHouse(Context context) {
		super(context, android.R.style.Theme_Panel);
		super.setCancelable(true);
		super.setCanceledOnTouchOutside(true);
		
		Window mWindow = getWindow();
		mWindow.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mWindow.setWindowAnimations(android.R.style.Animation_InputMethod);
		super.setContentView(R.layout.house_dialog_see_house);
		WindowManager.LayoutParams p = mWindow.getAttributes();
		p.width = ViewGroup.LayoutParams.MATCH_PARENT;
		p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		p.dimAmount = 0.60f;
		// The full width, bottom gravity and 0.6 dim turn the panel into a sheet at the bottom of
		// the screen.
		p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		mWindow.setAttributes(p);
		this.findViewById(R.id.btnClose).setOnClickListener(this);
		this.findViewById(R.id.btnYuyue).setOnClickListener(this);
		this.findViewById(R.id.btnCall).setOnClickListener(this);
	}
	
	public void showDialog(final int newHouseID, final int newHouseType) {
		super.show();
		// Example: showDialog(5, 1) loads and caches 5/1. A second showDialog(5, 1) reshows the
		// cached text without a request, while showDialog(5, 2) fetches again.
		if (mHouseID != newHouseID || mHouseType != newHouseType) {
			JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/AppointmemtHouse/GetInfo");
			request.setFormField("HouseId", newHouseID);
			request.setFormField("HouseType", newHouseType);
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
					// Setting -1 makes the next showDialog fetch again even for the same house,
					// and the empty object resets both lines to the "---" placeholders.
					mHouseID = -1;
					mHouseType = -1;
					updateUI(new JsonObject());
					UIHelper.showToast(DialogSeeHouse.this.getContext(), errorText);
					DialogSeeHouse.this.dismiss();
				}
				
				@Override
				public void onSuccess(JsonObject responseData) {
					super.onSuccess(responseData);
					// The cached IDs change only here, after a successful load, so they match the
					// info now on screen.
					mHouseID = newHouseID;
					mHouseType = newHouseType;
					updateUI(responseData.optJsonObject(cn.sharesdk.net.JsonResponse.ResponseKey.Data, new JsonObject()));
				}
			});
		}
	}
	
	private void updateUI(JsonObject mData) {
		((TextView) findViewById(R.id.txtName)).setText("姓名：" + mData.optString("Name", "---"));
		((TextView) findViewById(R.id.txtTel)).setText("电话：" + mData.optString("Mobile", "---"));
		// The tags carry the loaded data to onClick: the mobile number for calling and the whole
		// object for booking.
		findViewById(R.id.btnCall).setTag(mData.optString("Mobile", ""));
		findViewById(R.id.btnYuyue).setTag(mData);
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnYuyue:{
				Intent intent = new Intent(getContext(), YuySeeHouseActivity.class);
				// The booking screen gets the cached IDs and the info object; the object is null
				// if no load has updated this dialog yet.
				intent.putExtra("mHouseID", mHouseID);
				intent.putExtra("mHouseType", mHouseType);
				intent.putExtra("HouseInfo", (JsonObject) v.getTag());
				LoginActivity.checkLoginAndStartActivity(getContext(), intent);
			}
			break;
		case R.id.btnCall:
			// ACTION_CALL dials at once and needs the CALL_PHONE permission; with no loaded number
			// the URI is just "tel:".
			getContext().startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + v.getTag())));
			// falls through: the dialog closes after the call starts
		case R.id.btnClose:
			dismiss();
			break;
		}
	}

}
