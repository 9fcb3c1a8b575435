/*
 * Shows the personal center screen and routes its menu entries. On each resume it resets the
 * avatar and greeting, shows either the logged-in or the logged-out panel, and, when logged in,
 * fetches the user record to fill in the photo, a masked user name and the available balance.
 * Every tap except the password entry goes through the single onClick switch, and most targets are
 * opened via LoginActivity.checkLoginAndStartActivity. Picking a photo crops it, uploads it, then
 * resets the user data and reloads. Two gift queries differ only in FJFS and popup layout; both
 * fill one shared PopupWindow whose rows come from showGiftAdapter.
 */
package com.ixvenor.zcf.module.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.json.JsonArray;
import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.Log;
import cn.sharesdk.utils.StrUtil;
import cn.sharesdk.widget.ZorImgCrop;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleFragment;
import com.ixvenor.zcf.core.ext.ApiAccount;
import com.ixvenor.zcf.core.ext.SysInterface;
import com.ixvenor.zcf.core.http.AccessCtrl;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.module.home.LoginActivity;
import com.ixvenor.zcf.module.passw.PasswordManageDialog;
import com.ixvenor.zcf.module.pay.AccIntegralActivity;
import com.ixvenor.zcf.module.pay.AccMainActivity;
import com.ixvenor.zcf.module.pay.AccOrderListActivity;
import com.ixvenor.zcf.module.pay.AccRechargeActivity;
import com.ixvenor.zcf.module.pay.AccWithdrawActivity;
import com.ixvenor.zcf.module.plan.ActivityPlanMyOrders;
import com.ixvenor.zcf.module.promo.MyGiftListActivity;
import com.ixvenor.zcf.module.promo.SubjectListActivity;
import com.ixvenor.zcf.module.trade.EquityBuyMyOrdersActivity;
import com.ixvenor.zcf.module.trade.LaunchTransferActivity;
import com.ixvenor.zcf.module.trade.TransferRecordActivity;
import com.ixvenor.zcf.utils.UIHelper;

import java.io.File;

/**
 * 个人中心首页
 * 
 */
public class PersonCenterActivity extends CustomTitleFragment implements View.OnClickListener {
	/**
	 * Created on the first tap of the password entry and reused after that, so later taps show the
	 * same dialog instance.
	 */
	private PasswordManageDialog mPasswordManageDialog;
	private TextView mmgl;
	/**
	 * Shared by both gift popups: it is built once from the first content view, and each later
	 * show swaps in a freshly inflated content view. The iv_cancel case in onClick dismisses it.
	 */
	private PopupWindow popupWindow;

	@Override
	public View onCreateView(LayoutInflater inflater) {
		// Inflated with a null parent, so the XML root's layout parameters are not resolved
		// against a container here.
		return inflater.inflate(com.ixvenor.zcf.R.layout.setting_activity_person_center, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The password entry has its own listener instead of a case in onClick, and it needs no
		// login check before showing the dialog.
		mmgl = (TextView) mViewBinder.getView(com.ixvenor.zcf.R.id.mmgl);
		mmgl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPasswordManageDialog == null)
					mPasswordManageDialog = new PasswordManageDialog(getActivity());
				mPasswordManageDialog.show();
			}
		});
		// Every entry registered with this is dispatched by view id in onClick; an id registered
		// without a matching case does nothing when tapped.
		mViewBinder.getView(com.ixvenor.zcf.R.id.hdjl).setOnClickListener(this);
		mViewBinder.getView(R.id.imgPhoto).setOnClickListener(this);
		mViewBinder.getView(R.id.btnLogin).setOnClickListener(this);
		mViewBinder.getView(R.id.btnChongzhi).setOnClickListener(this);
		mViewBinder.getView(R.id.btnTixian).setOnClickListener(this);
		mViewBinder.getView(R.id.btnMingxi).setOnClickListener(this);
		mViewBinder.getView(R.id.wdzh).setOnClickListener(this);
		mViewBinder.getView(R.id.wdcq).setOnClickListener(this);
		mViewBinder.getView(R.id.wdxx).setOnClickListener(this);
		mViewBinder.getView(R.id.wdjl).setOnClickListener(this);
		mViewBinder.getView(R.id.grzl).setOnClickListener(this);
		mViewBinder.getView(R.id.fqzr).setOnClickListener(this);
		mViewBinder.getView(R.id.zrjl).setOnClickListener(this);
		mViewBinder.getView(R.id.srjl).setOnClickListener(this);

		mViewBinder.getView(R.id.wdjf).setOnClickListener(this);
		mViewBinder.getView(com.ixvenor.zcf.R.id.yhkgl).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloading on every resume refreshes the photo and balance after returning from the
		// recharge, withdraw, profile or other screens opened from here.
		loadData();
	}

	private void loadData() {
		// Defaults are written before the login check, so a logged-out user, or a logged-in user
		// whose request has not returned yet, sees the placeholder avatar and plain greeting.
		mViewBinder.getView(R.id.imgPhoto, ImageView.class).setImageResource(R.mipmap.personinfo_tx_def);
		mViewBinder.getView(R.id.txtWelcome, TextView.class).setText("您好！");

		// Exactly one of the two status panels is visible for a given login state.
		boolean isLogin = AccessCtrl.isLogin();
		mViewBinder.getView(R.id.statusLogin)
				.setVisibility(isLogin ? View.VISIBLE : View.GONE);
		mViewBinder.getView(R.id.statusNoLogin).setVisibility(
				!isLogin ? View.VISIBLE : View.GONE);

		if (isLogin) {
			UIHelper.showDialog(getActivity(), "正在加载数据，请稍候");
			// The loading dialog shown above is dismissed first in onLoaded. uploadPic calls
			// SysInterface.User.reset() before calling loadData again.
			SysInterface.User.get(false, new SysInterface.Callback() {
				@Override
				public void onLoaded(JsonObject result) {
					UIHelper.dismissDialog();

					// When the photo key is missing, null is passed along with the default mipmap
					// resource.
					mViewBinder.displayImage(R.id.imgPhoto,
							result.optString(ApiAccount.Users.ProfilePhoto, null),
							R.mipmap.personinfo_tx_def);

					result.optString(ApiAccount.Users.InvitationCode, "");

					// The name comes from JsonRequest.getUser(), not from the response, and is
					// passed to StrUtil.formatHidden with 3, 3 and '*'.
					mViewBinder.getView(R.id.txtWelcome, TextView.class).setText(
							"您好！\n"
									+ StrUtil.formatHidden(
											JsonRequest.getUser(), 3, 3, '*'));

					// -1 works as a sentinel: a missing balance, or any negative value, shows
					// "可用余额：-- 元"; a balance of 1234.5 shows "可用余额：1234.50元".
					double money = result.optDouble(
							ApiAccount.Users.MoneyAvaiable, -1);
					Log.d("MoneyAvaiable", "可用余额：" + money);
					if (money < 0) {
						mViewBinder.getView(R.id.txtMoney, TextView.class).setText(
								"可用余额：-- 元");
					} else {
						mViewBinder.getView(R.id.txtMoney, TextView.class).setText(
								String.format("可用余额：%.2f元", money));
					}
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// iv_cancel lives in the popup's content view; showPopupWindow and
			// showPopupWindowRecharge attach this listener to it.
			case R.id.iv_cancel:// 关闭红包弹窗
				popupWindow.dismiss();
				break;
			case R.id.btnLogin:
				startActivity(new Intent(getActivity(), LoginActivity.class));
				break;
			case R.id.imgPhoto:
				// With a null intent the helper acts only as a gate, and its boolean result
				// decides whether this class starts the crop flow.
				if (LoginActivity.checkLoginAndStartActivity(getActivity(), null)) {
					// The crop is requested at 200 by 200. An empty path from the callback is
					// ignored, so nothing is uploaded.
					new ZorImgCrop(getActivity())
							.showCropDialog(200, 200, new ZorImgCrop.CropListener() {
								@Override
								public void onImgCroped(String path) {
									if (!TextUtils.isEmpty(path)) {
										uploadPic(path);
									}
								}
							});
				}
				break;
			case R.id.btnChongzhi:
				if (LoginActivity.checkLoginAndStartActivity(getActivity(), null)) {
					startActivity(new Intent(getActivity(), AccRechargeActivity.class));
				}
				break;
			case R.id.btnTixian:
				if (LoginActivity.checkLoginAndStartActivity(getActivity(), null)) {
					startActivity(new Intent(getActivity(), AccWithdrawActivity.class));
				}
				break;
			case R.id.btnMingxi:
				if (LoginActivity.checkLoginAndStartActivity(getActivity(), null)) {
					// Opens the order list with 0 passed as its second argument.
					AccOrderListActivity.startAccOrderListActivity(getActivity(), 0);
				}
				break;
			case R.id.wdzh:
				// Here the target intent is handed to the helper, which decides whether to open
				// it; its boolean result is not used.
				LoginActivity.checkLoginAndStartActivity(getActivity(), new Intent(
						getActivity(), AccMainActivity.class));
				break;
			case R.id.wdjf:
				LoginActivity.checkLoginAndStartActivity(getActivity(), new Intent(
						getActivity(), AccIntegralActivity.class));
				break;
			case R.id.wdcq:
				LoginActivity.checkLoginAndStartActivity(getActivity(), new Intent(
						getActivity(), ActivityPlanMyOrders.class));
				// reset() runs right after the helper call, whether or not the target screen was
				// opened.
				SysInterface.User.reset();
				break;
			case R.id.fqzr:
				LoginActivity.checkLoginAndStartActivity(getActivity(), new Intent(
						getActivity(), LaunchTransferActivity.class));
				break;
			case R.id.zrjl:
				LoginActivity.checkLoginAndStartActivity(getActivity(), new Intent(
						getActivity(), TransferRecordActivity.class));
				break;
			case R.id.srjl:
				LoginActivity.checkLoginAndStartActivity(getActivity(), new Intent(
						getActivity(), EquityBuyMyOrdersActivity.class));
				SysInterface.User.reset();
				break;
			case R.id.hdjl:
				// Unlike most cases, this entry opens its screen without a login check, as do
				// btnLogin and yhkgl.
				startActivity(new Intent(getActivity(), SubjectListActivity.class));

				break;
			case R.id.wdjl:
				LoginActivity.checkLoginAndStartActivity(getActivity(), new Intent(
						getActivity(), MyGiftListActivity.class));
				SysInterface.User.reset();
				break;
			case R.id.wdxx:
				LoginActivity.checkLoginAndStartActivity(getActivity(), new Intent(
						getActivity(), ActivityMyMsgList.class));
				break;
			case R.id.grzl:
				LoginActivity.checkLoginAndStartActivity(getActivity(), new Intent(
						getActivity(), PersonInfoActivity.class));
				break;

			case R.id.yhkgl:
				startActivity(new Intent(getActivity(),
						PersonKeyInfoBankAddActivity.class));
				break;
		}
	}

	private void uploadPic(String path) {
		// The picked file is sent with the POST_BIN method as the HeadProfilePhoto form field.
		JsonRequest request = new JsonRequest(HttpRequest.Method.POST_BIN,
				"/UsersCenter/UpdateUserHeadPortrait");
		request.setFormField("HeadProfilePhoto", new File(path));

		UIHelper.showDialog(getActivity(), "正在上传图片，请稍后...");
		HttpClient.request(request, new JsonResponse() {
			@Override
			public void onCompleted(int responseCode, String responseText) {
				super.onCompleted(responseCode, responseText);
				// The dialog is dismissed in onCompleted, not in the success or failure handlers.
				UIHelper.dismissDialog();
			}

			@Override
			public void onFailure(int httpCode, String errorText) {
				super.onFailure(httpCode, errorText);
				UIHelper.showToast(getActivity(), "头像修改失败：" + errorText);
			}

			@Override
			public void onSuccess(JsonObject responseData) {
				super.onSuccess(responseData);
				UIHelper.showToast(getActivity(), "头像修改成功！");
				// reset() comes before loadData so the header is redrawn from a fresh user fetch
				// that includes the new photo.
				SysInterface.User.reset();
				loadData();
			}
		});
	}

	private void loadRegisterGiftCount() {
		JsonRequest request = new JsonRequest(HttpRequest.Method.POST,
				"/YHJMember/GetYHJmembersBystatus");
		// FJFS 1 feeds the registration popup (showPopupWindow); loadRechargeGiftCount sends 2 and
		// feeds the recharge popup.
		request.setFormField("FJFS", 1);
		HttpClient.request(request, new JsonResponse() {
			@Override
			public void onFailure(int httpCode, String errorText) {
				UIHelper.showToast(getActivity(), errorText);
			}

			@Override
			public void onSuccess(JsonObject responseData) {
				// A missing Datas key falls back to an empty array, so no popup appears; one or
				// more items shows it.
				JsonArray itemJsonArray = responseData.optJsonArray(
						cn.sharesdk.net.JsonResponse.ResponseKey.Datas,
						new JsonArray());
				Log.d("RegisteritemJsonArray", itemJsonArray.size() + "______________");
				if (itemJsonArray.size() > 0)
					showPopupWindow(itemJsonArray);
			}
		});
	}

	private void loadRechargeGiftCount() {
		JsonRequest request = new JsonRequest(HttpRequest.Method.POST,
				"/YHJMember/GetYHJmembersBystatus");
		// Same endpoint as the registration query; only FJFS and the popup method differ.
		request.setFormField("FJFS", 2);
		HttpClient.request(request, new JsonResponse() {
			@Override
			public void onFailure(int httpCode, String errorText) {
				UIHelper.showToast(getActivity(), errorText);
			}

			@Override
			public void onSuccess(JsonObject responseData) {
				JsonArray itemJsonArray = responseData.optJsonArray(
						cn.sharesdk.net.JsonResponse.ResponseKey.Datas,
						new JsonArray());
				Log.d("RechargeitemJsonArray", itemJsonArray.size() + "______________");
				if (itemJsonArray.size() > 0)
					showPopupWindowRecharge(itemJsonArray);
			}
		});
	}

	// 显示红包弹窗(注册)
	protected void showPopupWindow(JsonArray itemJsonArray) {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.gift_certificate_pop, null);
		// MATCH_PARENT in both dimensions makes the popup cover the screen; later calls keep the
		// window and replace its content on the next line.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		popupWindow.setContentView(contentView);
		View iv_cancel = contentView.findViewById(R.id.iv_cancel);
		ListView mListView = (ListView) contentView.findViewById(R.id.mListView);
		TextView tv_counts = (TextView) contentView.findViewById(R.id.tv_counts);
		tv_counts.setText("恭喜获得" + itemJsonArray.size() + "个红包");
		// The adapter reads the same JsonArray whose size is shown in tv_counts, so the count
		// matches the row count.
		mListView.setAdapter(new showGiftAdapter(getActivity(), itemJsonArray));
		// Passing this routes the close button to the iv_cancel case of onClick.
		iv_cancel.setOnClickListener(this);
		popupWindow.setAnimationStyle(R.style.giftAnim);
		View rootview = getActivity().getWindow().getDecorView();
		// Anchored to the activity's decor view and centered with zero offset.
		popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
	}

	// 显示红包弹窗(充值)
	protected void showPopupWindowRecharge(JsonArray itemJsonArray) {
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(getActivity()).inflate(
				R.layout.recharge_gift_certificate_pop, null);
		// Same reuse rule as showPopupWindow: whichever popup is shown first creates the shared
		// window.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		popupWindow.setContentView(contentView);
		View iv_cancel = contentView.findViewById(R.id.iv_cancel);
		ListView mListView = (ListView) contentView.findViewById(R.id.mListView);
		TextView tv_counts = (TextView) contentView.findViewById(R.id.tv_counts);
		tv_counts.setText("恭喜获得" + itemJsonArray.size() + "个红包");
		mListView.setAdapter(new showGiftAdapter(getActivity(), itemJsonArray));

		iv_cancel.setOnClickListener(this);
		popupWindow.setAnimationStyle(R.style.giftAnim);
		View rootview = getActivity().getWindow().getDecorView();
		popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);

	}

	/**
	 * Caches one row's seven TextViews so getView looks them up once per inflated row.
	 */
	public static class ViewHolder {
		public TextView gift_type, gift_date, gift_day, tv2, gift_menkan, gift_time,
				gift_biao;
	}

	/**
	 * 红包列表适配器
	 */
	public static class showGiftAdapter extends BaseAdapter {

		protected Context context;
		protected JsonArray showGiftList;

		/**
		 * Keeps a reference to the array passed in, so changes made to it later show up on the
		 * next redraw.
		 */
		public showGiftAdapter(FragmentActivity fg, JsonArray itemJsonArray) {
			this.context = fg;
			this.showGiftList = itemJsonArray;
		}

		@Override
		public int getCount() {
			// A null list yields zero rows instead of failing in size().
			return showGiftList == null ? 0 : showGiftList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the raw element; getView casts it to JsonObject.
			return showGiftList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows inflate the item layout and store a holder in the tag; recycled rows reuse
			// that tag, so only the text is rewritten.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.center_experience_gift_item, null);
				holder = new ViewHolder();
				holder.gift_type = (TextView) convertView.findViewById(R.id.gift_type);
				holder.gift_date = (TextView) convertView.findViewById(R.id.gift_date);
				holder.gift_day = (TextView) convertView.findViewById(R.id.gift_day);
				holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);

				holder.gift_menkan = (TextView) convertView
						.findViewById(R.id.gift_menkan);
				holder.gift_time = (TextView) convertView.findViewById(R.id.gift_time);
				holder.gift_biao = (TextView) convertView.findViewById(R.id.gift_biao);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The cast requires each array element to be a JsonObject.
			JsonObject mTargetDetail = (JsonObject) showGiftList.get(position);
			Log.d("mTargetDetail", mTargetDetail + "");
			// Missing string fields fall back to "", which clears any text left in a recycled row.
			holder.gift_type.setText(mTargetDetail.optString("Title", ""));
			holder.gift_date.setText(mTargetDetail.optString("SerialNumber", ""));
			holder.gift_day.setText(mTargetDetail.optString("Day", ""));
			// JMoney is read as an int defaulting to 0, so an absent amount shows "0"; 50 shows
			// "50".
			int sJMoney = mTargetDetail.optInt("JMoney", 0);
			holder.tv2.setText(sJMoney + "");
			holder.gift_menkan.setText(mTargetDetail.optString("strJEMK", ""));
			// A missing EndAt still shows the "有效期至:" prefix with nothing after it.
			holder.gift_time.setText("有效期至:" + mTargetDetail.optString("EndAt", ""));
			holder.gift_biao.setText(mTargetDetail.optString("PlanType", ""));
			return convertView;
		}
	}
}
