/*
 * Shows a withdrawal form, fills it from two lookups and submits a cash-out order. Each onResume
 * reloads the user profile through SysInterface.User and the balances through GET
 * /Accounts/%s/GetMyAccounts. The profile decides which of the name, bank card and password rows
 * show a value and which show a button to another screen. Values needed later are kept on the
 * views: the unmasked card number and the available cash as tags, which saveData reads back before
 * it posts /Accounts/CreateCashOrder.
 */
package com.ixvenor.zcf.module.pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.StrUtil;
import cn.sharesdk.utils.TextSpanBuilder;
import cn.sharesdk.utils.ViewBinder;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.ext.ApiAccount;
import com.ixvenor.zcf.core.ext.SysInterface;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.module.passw.MoFinancePasswordActivity;
import com.ixvenor.zcf.module.settings.PersonKeyInfoBankAddActivity;
import com.ixvenor.zcf.module.settings.PersonKeyInfoIDCardAddActivity;
import com.ixvenor.zcf.utils.UIHelper;

public class AccWithdrawActivity extends CustomTitleActivity implements View.OnClickListener {

	@Override
	protected int getLayoutResId() {
		return R.layout.pay_activity_pay_tixian;
	}

	/**
	 * Built in IntialComponent from mContentView; IntialListener and every later method look views
	 * up through it, so they depend on IntialComponent having run first.
	 */
	private ViewBinder mViewBinder;

	@Override
	public void IntialComponent(Bundle savedInstanceState) {
		super.IntialComponent(savedInstanceState);
		mViewBinder = new ViewBinder(mContentView);
	}

	@Override
	public void IntialListener(Bundle savedInstanceState) {
		super.IntialListener(savedInstanceState);
		mViewBinder.getView(R.id.btnRealName).setOnClickListener(this);
		mViewBinder.getView(R.id.btnBankNO).setOnClickListener(this);
		mViewBinder.getView(R.id.btnSubmit).setOnClickListener(this);
		mViewBinder.getView(R.id.btnPassword).setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		title.init("提现", true, "提现记录", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccOrderListActivity.startAccOrderListActivity(AccWithdrawActivity.this, 3);
			}
		});
		// Reloading on every resume means that returning from the real-name, bank card or password
		// screens opened in onClick shows the updated state.
		loadData();
	}

	/**
	 * Starts two independent lookups whose callbacks can finish in either order; only the account
	 * query shows the progress dialog, which is dismissed in onCompleted.
	 */
	private void loadData() {
		SysInterface.User.get(false, new SysInterface.Callback() {
			@Override
			public void onLoaded(JsonObject mData) {
				// A null profile leaves every row as the layout defines it, so saveData's checks
				// then see the layout's own state.
				if (mData == null) {
					UIHelper.showToast(AccWithdrawActivity.this, "获取用户信息失败！");
				} else {
					boolean isIDCardValid = ApiAccount.isIDCardValid(mData);
					boolean isBankCardValid = ApiAccount.isBankCardValid(mData);
					if (isIDCardValid) {
						// The name is shown masked with '*' by StrUtil.formatHidden; saveData only
						// tests that this text is non-empty.
						String realName = mData.optString(ApiAccount.Users.RealName, "");
						mViewBinder.getView(R.id.txtRealName, TextView.class).setText(StrUtil.formatHidden(realName, 1, 0, '*'));
					}
					if (isBankCardValid) {
						mViewBinder.getView(R.id.txtBankNO, TextView.class).setText(StrUtil.formatHidden(mData.optString(ApiAccount.Users.RewardAccount, ""), 4, 4, '*'));
						// The displayed number is masked, so the full RewardAccount is kept as the
						// view's tag and saveData sends that tag as CardNumber; the tag stays
						// unset when no valid card is seen.
						mViewBinder.getView(R.id.txtBankNO).setTag(mData.optString(ApiAccount.Users.RewardAccount, ""));
					}
					mViewBinder.getView(R.id.txtRealName).setVisibility(isIDCardValid ? View.VISIBLE : View.GONE);
					mViewBinder.getView(R.id.btnRealName).setVisibility(isIDCardValid ? View.GONE : View.VISIBLE);
					mViewBinder.getView(R.id.txtBankNO).setVisibility(isBankCardValid ? View.VISIBLE : View.GONE);
					mViewBinder.getView(R.id.btnBankNO).setVisibility(isBankCardValid ? View.GONE : View.VISIBLE);
					// Binding a card is only offered once the ID card check passes.
					mViewBinder.getView(R.id.btnBankNO).setEnabled(isIDCardValid);

					// A missing IsSettingsVirtualPassword field defaults to 1, so it counts as set
					// and the password input is shown instead of the setup button.
					boolean IsSettingsVirtualPassword = (mData.optInt(ApiAccount.Users.IsSettingsVirtualPassword, 1) == 1);
					mViewBinder.getView(R.id.txtPassword).setVisibility(IsSettingsVirtualPassword ? View.VISIBLE : View.GONE);
					mViewBinder.getView(R.id.btnPassword).setVisibility(IsSettingsVirtualPassword ? View.GONE : View.VISIBLE);
				}
			}
		});

		JsonRequest request = new JsonRequest(HttpRequest.Method.GET, "/Accounts/%s/GetMyAccounts", JsonRequest.getUser());
		UIHelper.showDialog(this, "正在查询数据，请稍后");
		HttpClient.request(request, new JsonResponse() {
			@Override
			public void onCompleted(int responseCode, String responseText) {
				super.onCompleted(responseCode, responseText);
				UIHelper.dismissDialog();
			}

			@Override
			public void onFailure(int httpCode, String errorText) {
				UIHelper.showToast(AccWithdrawActivity.this, errorText);
			}

			@Override
			public void onSuccess(JsonObject responseData) {
				// A response without a Data object falls back to an empty JsonObject, which gives
				// the "0.00" text and the 0.0 tag below.
				JsonObject mData = responseData.optJsonObject(cn.sharesdk.net.JsonResponse.ResponseKey.Data, new JsonObject());
				mViewBinder.getView(R.id.txtKetixian, TextView.class).setText(new TextSpanBuilder()
						.append("可提现额：")
						.append(mData.optString(AccMainActivity.AccountKey.AvailableCash, "0.00"), 0, 0.0f, 0xFFE80647, 0)
						.append("元"));
				// Stored as a Double tag for the upper-limit check in saveData; with the 0.0
				// default every amount that passes the minimum is refused.
				mViewBinder.getView(R.id.txtKetixian).setTag(mData.optDouble(AccMainActivity.AccountKey.AvailableCash, 0.0));

				mViewBinder.getView(R.id.txtKeyong, TextView.class).setText(new TextSpanBuilder()
						.append("账户余额：")
						.append(mData.optString(AccMainActivity.AccountKey.Available, "0.00"))
						.append("元"));
			}
		});
	}

	/**
	 * Runs the checks in a fixed order and stops with a toast at the first failure: password set,
	 * name shown, card tag present, amount parsed, at least 100, not above available cash,
	 * password typed. The first check relies on btnPassword being visible only while no password
	 * is set.
	 */
	public void saveData() {
		if (mViewBinder.getView(R.id.btnPassword).getVisibility() == View.VISIBLE) {
			UIHelper.showToast(this, "请先设置财务密码");
		} else {
			String txtRealName = mViewBinder.getView(R.id.txtRealName, TextView.class).getText().toString();
			if (TextUtils.isEmpty(txtRealName)) {
				UIHelper.showToast(this, "请先完成实名认证");
			} else {
				String txtBankNO = (String) mViewBinder.getView(R.id.txtBankNO).getTag();
				if (TextUtils.isEmpty(txtBankNO)) {
					UIHelper.showToast(this, "请先绑定银行卡");
				} else {
					// Empty or unparseable input becomes -1 and is reported as a missing amount;
					// for example "50" fails the 100 minimum, and "150" against an available 120.0
					// fails the upper limit.
					double txtTixian = StrUtil.parseDouble(mViewBinder.getView(R.id.txtTixian, TextView.class).getText(), -1);
					Double txtKetixian = (Double) mViewBinder.getView(R.id.txtKetixian).getTag();
					if (txtTixian < 0) {
						UIHelper.showToast(this, "请输入金额");
					} else if (txtTixian < 100) {
						UIHelper.showToast(this, "单笔提现金额不能少于100元");
					} else if (txtKetixian == null || txtTixian > txtKetixian) {
						// the available amount is unknown until the account query has succeeded
						UIHelper.showToast(this, "您输入的提现金额大于可提现金额，请重新输入！");
					} else {
						String txtPassword = mViewBinder.getView(R.id.txtPassword, TextView.class).getText().toString();
						if (TextUtils.isEmpty(txtPassword)) {
							UIHelper.showToast(this, "密码不能为空");
						} else {
							JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/Accounts/CreateCashOrder");
							request.addFormField("PayAmount", txtTixian);
							// The typed password is sent as the MD5 digest from
							// StrUtil.getMd5String.
							request.addFormField("Password", StrUtil.getMd5String(txtPassword, ""));
							request.addFormField("UserName", JsonRequest.getUser());
							request.addFormField("CardNumber", txtBankNO);

							UIHelper.showDialog(this, "正在读取数据，请稍后");
							HttpClient.request(request, new JsonResponse() {
								@Override
								public void onCompleted(int responseCode, String responseText) {
									super.onCompleted(responseCode, responseText);
									UIHelper.dismissDialog();
								}

								@Override
								public void onFailure(int httpCode, String errorText) {
									UIHelper.showToast(AccWithdrawActivity.this, errorText);
								}

								@Override
								public void onSuccess(JsonObject responseData) {
									UIHelper.showToast(AccWithdrawActivity.this, "提现成功");
									SysInterface.User.reset();
									// The screen closes only on success; on failure the server's
									// error text is shown and the input stays in place.
									AccWithdrawActivity.this.finish();
								}
							});
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnRealName) {
			startActivity(new Intent(this, PersonKeyInfoIDCardAddActivity.class));
		} else if (v.getId() == R.id.btnBankNO) {
			startActivity(new Intent(this, PersonKeyInfoBankAddActivity.class));
		} else if (v.getId() == R.id.btnPassword) {
			startActivity(new Intent(this, MoFinancePasswordActivity.class));
		} else if (v.getId() == R.id.btnSubmit) {
			saveData();
		}

	}
}
