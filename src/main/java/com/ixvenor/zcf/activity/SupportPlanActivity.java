/*
 * Lets the user buy shares of a crowdfunding plan, shows the price, expected yield,
 * principal-plus-yield total and amount due, then places an order and hands any unpaid amount to
 * PayUtils. The plan comes from the launching Intent, and the user profile is reloaded on every
 * resume. The profile fills the identity and account fields that pay() checks before it sends the
 * order. The share count in et_copy, the field copy and the points in pay_score together drive
 * every displayed amount through updataMoney. Each way out of a payment, whether success, a
 * payment callback or a returned result, ends in goToMyPlan, which finishes this screen.
 */
package com.ixvenor.zcf.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.base.OldActivityBase;
import com.ixvenor.zcf.bean.Paybean;
import com.ixvenor.zcf.bean.PlanDetail;
import com.ixvenor.zcf.bean.UserInfo;
import com.ixvenor.zcf.dialog.LoginSafeDialog;
import com.ixvenor.zcf.manager.AbstractWebLoadManager.OnWebLoadListener;
import com.ixvenor.zcf.manager.CreatePlanOrderManager;
import com.ixvenor.zcf.manager.GetUserInfoManager;
import com.ixvenor.zcf.utils.PayUtils;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.Utils;
import com.ixvenor.zcf.utils.ZrzbUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import com.ixvenor.zcf.utils.QuestCode;

public class SupportPlanActivity extends OldActivityBase implements OnClickListener {
	
	@SuppressWarnings("unused")
	private TextView tv_title,tv_per_money,zcf_return_money,tv_predict_money,zcf_should_pay,paytype_msg,tv_protocol,tv_registpay,tv_total_money,tv_sub_score,tv_bank_num;
	@SuppressWarnings("unused")
	private EditText et_copy;
	private Button btn_bind_account,bt_score,btn_ok;
	private CheckedTextView cb_protocal,pay_type_yl,pay_type_zfb;
	@SuppressWarnings("unused")
	private TextView paytype_more;
	private View choose_type;
	@SuppressWarnings("unused")
	private TextView et_name,et_identify,et_contact_number;
	@SuppressWarnings("unused")
	private EditText et_zfb;
	/**
	 * Number of shares being bought, starting at one. The text watcher and the up/down buttons
	 * keep it in step with et_copy.
	 */
	private int copy = 1;
	/**
	 * Points the user chose to spend, set only from the MyScore result. Every amount due subtracts
	 * it, and pay() sends it as PayIntegral.
	 */
	private int pay_score = 0;
	private PlanDetail planDetail;
	/**
	 * Unit price cached from planDetail in onCreate, used by the order map and by the full-points
	 * check in OnEnd.
	 */
	private double unit;
	PayUtils payUtils;
	/**
	 * User profile from the last successful loadUserInfo. It stays null until then, and pay()
	 * refuses to order while it is null.
	 */
	private UserInfo info;
	private String userName;
	LoginSafeDialog loginSafe;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_support);
		UIHelper.activities.add(this);
		userName = AppPreference.I().getAccount();
		// The plan must be in the Intent under PlanDetail's simple class name; the next line reads
		// its unit price straight away.
		planDetail = (PlanDetail) getIntent().getSerializableExtra(PlanDetail.class.getSimpleName());
		unit = planDetail.getUnitPrice();
		payUtils = new PayUtils(this);
		// Any finished payment, whether it succeeds or not, leaves for the plan list.
		payUtils.setOnPayEndLinstener(new PayUtils.OnPayEndLinstener() {
			
			@Override
			public void onPayEnd(String payType, boolean isSuccess) {
				goToMyPlan();
			}
		});
		
		// Dialog shown before binding a bank card. Only a positive result for the Pay_To_BindBank
		// request opens BindBankActivity, passing the isPay flag from the loaded profile.
		loginSafe = new LoginSafeDialog(this, R.style.payDialog) {
			@Override
			public void forResult(int resultCode, boolean isOk) {
				if (resultCode == QuestCode.Pay_To_BindBank) {// 验证交易密码 验证成功后跳到绑定银行卡页面
					if (isOk) {
						Intent intent = new Intent(SupportPlanActivity.this.getApplicationContext(), BindBankActivity.class);
						intent.putExtra("isPay", info.isIsPay());
						SupportPlanActivity.this.startActivity(intent);
					}
				}
			}
		};
		initView();
		setupView();
	}
	@Override
	protected void onResume(){
		super.onResume();
		// Reloads the profile on each resume so that a card or account bound in BindBankActivity
		// shows up when the user returns.
		loadUserInfo();
	}
	private void initView() {
		choose_type = findViewById(R.id.choose_type);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_per_money = (TextView) findViewById(R.id.tv_per_money);
		zcf_return_money = (TextView) findViewById(R.id.zcf_return_money);
		tv_predict_money = (TextView) findViewById(R.id.tv_predict_money);
		zcf_should_pay = (TextView) findViewById(R.id.zcf_should_pay);
		paytype_msg = (TextView) findViewById(R.id.paytype_msg);
		paytype_more = (TextView) findViewById(R.id.paytype_more);
		tv_protocol = (TextView) findViewById(R.id.tv_protocol);
		tv_registpay = (TextView) findViewById(R.id.tv_registpay);
		tv_total_money = (TextView) findViewById(R.id.tv_total_money);
		tv_sub_score = (TextView) findViewById(R.id.tv_sub_score);
		tv_bank_num = (TextView) findViewById(R.id.tv_bank_num);
		tv_registpay.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_registpay.setOnClickListener(this);
		
		et_copy = (EditText) findViewById(R.id.et_copy);
		// Shows the starting count of one with the cursor after it, before setupView attaches the
		// watcher.
		et_copy.setText(copy + "");
		et_copy.setSelection((copy + "").length());
		bt_score = (Button) findViewById(R.id.bt_score);
		btn_ok = (Button) findViewById(R.id.btn_ok); 
		
		// Shows or hides the payment-type chooser each time the text is tapped.
		paytype_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(choose_type != null){
					if(choose_type.getVisibility() == View.VISIBLE){
						choose_type.setVisibility(View.GONE);
					}else{
						choose_type.setVisibility(View.VISIBLE);		
					}
				}
			}
		});
		bt_score.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks for an empty share count and for a loaded profile with no points before
				// it opens the points screen.
				if(TextUtils.isEmpty(et_copy.getText().toString())){
					UIHelper.showToast(getApplicationContext(), "请输入支持份数");
				}else{
					if(info != null && info.getIntegral() <= 0){
						UIHelper.showToast(getApplicationContext(), "您暂无积分使用");
						return;
					}
					Intent intent = new Intent(SupportPlanActivity.this,MyScoreActivity_.class);
					// This local copy shadows the field. If the text does not parse it stays 0, so
					// the points screen is sent a money value of 0.
					int copy = 0;
					try {
						copy = Integer.parseInt(et_copy.getText().toString().trim());
					} catch (Exception e) {
					}
					// The order total is truncated to whole units: 3 shares at 33.5 gives 100.5,
					// sent as 100.
					int money = (int) (copy * planDetail.getUnitPrice());
					intent.putExtra("money", money);
					startActivityForResult(intent, QuestCode.Pay_To_Myscore);
				}
			}
		});
		tv_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_protocol.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SupportPlanActivity.this,BrowserActivity.class);
				// The agreement page is built from the plan id and the stored account name, then
				// opened in the in-app browser.
				intent.putExtra("url", AppContext.getBaseUrl() + "/Mobile/Info/CFProtocol/0?plan="+ planDetail.getId() +"&username=" + userName);
				intent.putExtra("title", "委托投资协议");
				startActivity(intent);
			}
		});
		et_name = (TextView) findViewById(R.id.et_name);
		
		et_identify = (TextView) findViewById(R.id.et_identify);
		
		et_contact_number = (TextView) findViewById(R.id.et_contact_number);
		
		et_zfb = (EditText) findViewById(R.id.et_z);
		cb_protocal = (CheckedTextView) findViewById(R.id.cb_protocal);
		
		pay_type_yl = (CheckedTextView) findViewById(R.id.pay_type_yl);
		
		pay_type_zfb = (CheckedTextView) findViewById(R.id.pay_type_zfb);
		
		// A CheckedTextView does not toggle itself, so the click toggles it; pay() reads this
		// state first.
		cb_protocal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cb_protocal.toggle();
			}
		});
		btn_bind_account = (Button) findViewById(R.id.btn_bind_account);
	}
	
	private void setupView() {
		tv_title.setText(planDetail.getName());
		// The price is shown truncated to an integer. The figures below use the same formulas as
		// updataMoney, but without the points deduction, for the starting count.
		tv_per_money.setText(((int)planDetail.getUnitPrice())+"元");
		//年化收益率
		zcf_return_money.setText((planDetail.getAnnualYield())+"%/年");
		//预计收益
		double money = ((planDetail.getAnnualYield() / 100.0) * planDetail.getUnitPrice() * (int)copy / 360) * planDetail.getDays();
		// Expected yield is a 360-day year pro-rated by the plan days: yield 8, price 100, 2
		// shares and 90 days give 0.08*100*2/360*90 = 4.00, so the total is 204.00.
		tv_predict_money.setText(new DecimalFormat("0.00").format(money)+"元");
		
		//本息总计
		double totalmoney = planDetail.getUnitPrice()*copy + money;
		tv_total_money.setText(new DecimalFormat("0.00").format(totalmoney)+"元");
		
		//支持需付
		double shouldPay = copy * planDetail.getUnitPrice();
		zcf_should_pay.setText(new DecimalFormat("0.00").format(shouldPay)+"元");
		// Recomputes amounts on every edit and clamps the count to the range from 1 to the
		// remaining shares.
		et_copy.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// An empty field zeroes all three amounts and leaves copy at its last value.
				if(TextUtils.isEmpty(et_copy.getText().toString())){
					UIHelper.showToast(getApplicationContext(), "请输入支持份数");
					zcf_should_pay.setText("0元");
					tv_predict_money.setText("0元");
					tv_total_money.setText("0元");
				}else{
					copy = Integer.parseInt(et_copy.getText().toString().trim());
					// Writing the clamped value fires this watcher again. The second pass finds
					// the value in range and calls updataMoney.
					if(copy > planDetail.getRemainCount()){
						UIHelper.showToast(getApplicationContext(), "已经超过剩余份数");
						et_copy.setText(planDetail.getRemainCount()+"");
						et_copy.setSelection(et_copy.getText().length());
					}else if(copy < 1){
						UIHelper.showToast(getApplicationContext(), "支持份数不能为小于1");
						et_copy.setText("1");
						et_copy.setSelection(1);
					}else{
						updataMoney();
					}
				}
			}
		});
	}
	/**
	 * Recomputes the three displayed amounts from copy, the plan and pay_score. Only the amount
	 * due subtracts points; the yield and total ignore them.
	 */
	public void updataMoney() {
		if(zcf_should_pay != null && tv_predict_money != null && tv_total_money != null){
			// Example: 3 shares at 100 with 50 points give 250.00 due.
			double shouldPay = copy * planDetail.getUnitPrice() - pay_score;
			zcf_should_pay.setText(new DecimalFormat("0.00").format(shouldPay)+"元");
			
			double money = (planDetail.getAnnualYield() / 100.0) * planDetail.getUnitPrice() * (int)copy / 360 * planDetail.getDays();
			tv_predict_money.setText(new DecimalFormat("0.00").format(money)+"元");
			
			double totalmoney = planDetail.getUnitPrice()*copy + money;
			tv_total_money.setText(new DecimalFormat("0.00").format(totalmoney)+"元");
		}
	}
	/**
	 * Handles clicks on views registered with this listener. Up and down step the count within the
	 * range from 1 to the remaining shares, and their setText also runs the watcher, which updates
	 * the amounts.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			pay();
			break;
		case R.id.btn_up:
			if(TextUtils.isEmpty(et_copy.getText().toString().trim())){
				UIHelper.showToast(getApplicationContext(), "请输入支持份数");
				return;
			}
			copy = Integer.parseInt(et_copy.getText().toString().trim());
			// At the remaining-share limit the count is left unchanged.
			if(copy >= planDetail.getRemainCount()){
				UIHelper.showToast(getApplicationContext(), "支持份数不能超过最大份数");
				return;
			}
			copy ++;
			et_copy.setText(copy + "");
			et_copy.setSelection((copy + "").length());
			break;
		case R.id.btn_down:
			if(TextUtils.isEmpty(et_copy.getText().toString().trim())){
				UIHelper.showToast(getApplicationContext(), "请输入支持份数");
				return;
			}
			copy = Integer.parseInt(et_copy.getText().toString().trim());
			if(copy == 1){
				UIHelper.showToast(getApplicationContext(), "支持份数不能小于1");
				return;
			}
			copy --;
			et_copy.setText(copy + "");
			et_copy.setSelection((copy + "").length());
			break;
		// Opens an external account registration page in a browser through ACTION_VIEW.
		case R.id.tv_registpay:
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);  
			Uri content_url = Uri.parse("https://memberprod.alipay.com/account/reg/index.htm");
			intent.setData(content_url);
			startActivity(intent);
			break;
		// Asks for the trade password first; binding happens in the dialog's forResult.
		case R.id.btn_bind_account:
			if(loginSafe != null){
				loginSafe.show(QuestCode.Pay_To_BindBank);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 下单支付
	 */
	private void pay(){
			// Checks run in order: agreement ticked, profile loaded, share count, name, identity
			// number, phone and receiving account. The first check that fails shows a message and
			// stops.
			if(!cb_protocal.isChecked()){
				UIHelper.showToast(getBaseContext(), R.string.zcf_agree_agreement);
				return;
			}
			// Starts a profile load so that a later tap can go ahead.
			if(info == null){
				UIHelper.showToast(getApplicationContext(), "正在获取用户信息，请稍后再试");
				loadUserInfo();
				return;
			}
			final String name = et_name.getText().toString();
			// The identity number comes from the profile, not from et_identify, which shows only a
			// masked copy.
			final String idcard = info.getIdentityNo();
			final String phone = et_contact_number.getText().toString();
			final String alipay = et_zfb.getText().toString().trim();
			final String str = et_copy.getText().toString().trim();
			final String RewardAccount = info.getRewardAccount();
				if(TextUtils.isEmpty(str)){
					UIHelper.showToast(getApplicationContext(), "请输入支持份数");
					return;
				}
				// The count is checked again here because copy may not match the field, for
				// example after the field was cleared.
				copy = Integer.parseInt(str);
				if(copy > planDetail.getRemainCount()){
					UIHelper.showToast(getApplicationContext(), "你输入的超过了支持份数");
					return;
				}else if(copy == 0){
					UIHelper.showToast(getApplicationContext(), "支持份数不能为0");
					return;
				}
				
				// A missing name or identity number sends the user to BindBankActivity to complete
				// them.
				if(TextUtils.isEmpty(name)){
					UIHelper.showToast(getBaseContext(), R.string.zcf_input_name);
					startActivity(new Intent(getApplicationContext(), BindBankActivity.class));
					return;
				}
				
				if(TextUtils.isEmpty(idcard)){
					UIHelper.showToast(getBaseContext(), R.string.zcf_input_idcard);
					startActivity(new Intent(getApplicationContext(), BindBankActivity.class));
					return;
				}
				
				// An identity number that fails the format check only shows a message; it does not
				// redirect.
				if (!ZrzbUtils.isIdentityNOValid(idcard)) {

					UIHelper.showToast(getBaseContext(), R.string.zrf_idno_wrong);
					return;
				}
				
				if(TextUtils.isEmpty(phone)){
					UIHelper.showToast(getBaseContext(), R.string.zcf_input_phone);
					return;
				}
				
				// An order needs a receiving account, which is bound on the same bank-binding
				// screen.
				if(TextUtils.isEmpty(RewardAccount)){
					UIHelper.showToast(getBaseContext(), "请绑定收款账号");
					startActivity(new Intent(getApplicationContext(), BindBankActivity.class));
					return;
				}
				final CreatePlanOrderManager manager = new CreatePlanOrderManager();
				manager.setOnWebLoadListener(new OnWebLoadListener<Paybean>() {
					@Override
					public void OnStart() {
						// Disables the confirm button while the request runs; OnRequestEnd turns
						// it back on.
						UIHelper.showDialog(SupportPlanActivity.this);
						btn_ok.setClickable(false);
					}

					@Override
					public void OnError(String error) {
						// Server error codes are turned into messages through this code-to-text
						// map before being shown.
						if(!TextUtils.isEmpty(error)){
							Map<String, String> map = new HashMap<String, String>();
							map.put("401", "对不起,用户不存在或已经被管理员禁用");
							map.put("404", "下单失败,没有找到众筹计划");
							map.put("409", "下单失败,剩余积分不足");
							map.put("410", "下单失败,剩余份数不足");
							UIHelper.showToast(SupportPlanActivity.this, ZrzbUtils.paserError(error, map));
						}
					}

					@Override
					public void OnSucceed() {
						
					}

					@Override
					public void OnEnd(Paybean result) {
						// If the points cover the whole order value the order is already paid. The
						// form is reset to one share with amounts worked out for one unit, the
						// agreement is unticked, and the screen leaves for the plan list.
						if(pay_score == (int)(copy * unit)){
							UIHelper.showToast(getApplicationContext(), "支付成功");
							et_copy.setText("1");
							
							double money = (planDetail.getAnnualYield() / 100.0) * planDetail.getUnitPrice() / 360 * planDetail.getDays();
							tv_predict_money.setText(new DecimalFormat("0.00").format(money)+"元");
							
							double totalmoney = planDetail.getUnitPrice() + money;
							tv_total_money.setText(new DecimalFormat("0.00").format(totalmoney)+"元");
							
							double shouldPay = planDetail.getUnitPrice();
							zcf_should_pay.setText(new DecimalFormat("0.00").format(shouldPay)+"元");
							cb_protocal.setChecked(false);
							// Flags in shared preferences record that points and crowdfunding have
							// been used.
							if(pay_score != 0){
								AppPreference.I().putBoolean("zcf.hasscore", true);
							}
							goToMyPlan();
						}else{
							UIHelper.showToast(getApplicationContext(), "订单创建成功，请尽快支付");
							// A partly paid order goes to PayUtils only when its status is
							// "unpay". PayUtils gets the order id, the amount, the pay URL and the
							// UPay TN, and its end listener later calls goToMyPlan.
							if(result != null && payUtils != null){
								String status = result.getStatus();
								String orderInfo = result.getPayUrl();
								String yl_orderInfo = result.getUPayTN();
								if("unpay".equals(status)){
									payUtils.setId(result.getId());
									payUtils.pay(result.getAmount(), orderInfo, yl_orderInfo);
									AppPreference.I().putBoolean("zcf.haszc", true);
									if(pay_score != 0){
										AppPreference.I().putBoolean("zcf.hasscore", true);
									}
								}
							}else{
								UIHelper.showToast(getBaseContext(), "支付出现了问题，请稍后再试");
							}
						}
					}

					@Override
					public void OnRequestEnd() {
						// Runs after the request finishes, whatever the outcome, so the dialog is
						// closed and the button enabled again.
						UIHelper.dismissDialog();
						btn_ok.setClickable(true);
					}
				});
				
				// Builds the request body. Amount and PayAmount use two decimals, and PayAmount is
				// the order value minus the points.
				Map<String, String> map = new HashMap<String, String>();
				map.put("CFPlanId", planDetail.getId()+"");
				map.put("Count", copy+"");
				map.put("Price", planDetail.getUnitPrice()+"");
				map.put("AnnualYield", planDetail.getAnnualYield()+"");
				// TotolYield is the annual yield times the order value, e.g. 8 * 300 = 2400.0, not
				// a pro-rated amount.
				map.put("TotolYield", planDetail.getAnnualYield() * (copy * unit)+"");
				map.put("Amount", new DecimalFormat("0.00").format(copy * unit)+"");
				map.put("PayIntegral", pay_score+"");
				map.put("PayAmount", new DecimalFormat("0.00").format((copy * unit) - pay_score)+"");
				map.put("Name", name);
				map.put("IdentityNo", idcard);
				map.put("Tel", phone);
				map.put("PayAccount", alipay);
				map.put("PayType", "aa");
				map.put("RewardAccount", info.getRewardAccount());
				manager.createOrder(map,AppPreference.I().getAccount());
	}
	private void loadUserInfo() {

		// Fetches the profile for the stored account. OnEnd stores it in info and fills the
		// visible fields.
		GetUserInfoManager manager = new GetUserInfoManager();  
		manager.setOnWebLoadListener(new OnWebLoadListener<UserInfo>() {
			@Override
			public void OnStart() {

			}

			@Override
			public void OnError(String error) {

				if (!TextUtils.isEmpty(error)) {
					UIHelper.dismissDialog();
					UIHelper.showToast(SupportPlanActivity.this, ZrzbUtils.paserError(error));
				}
			}

			@Override
			public void OnSucceed() {
				UIHelper.dismissDialog();
			}

			@Override
			public void OnEnd(UserInfo result) {
				UIHelper.dismissDialog();
				if(result != null){
					info = result;
					if(!TextUtils.isEmpty(result.getRealName())){
						et_name.setText(result.getRealName());
					}
					if(!TextUtils.isEmpty(result.getIdentityNo())){
						// The identity number and receiving account are shown masked through
						// Utils.replaceSubString.
						et_identify.setText(Utils.replaceSubString(result.getIdentityNo()));
					}
					et_contact_number.setText(result.getMobile());
					if(!TextUtils.isEmpty(result.getPayAccount())){
						et_zfb.setText(result.getPayAccount());
						et_zfb.setSelection(result.getPayAccount().length());
					}
					// The bind button reads "bind" with no receiving account and "change" once one
					// exists.
					if(TextUtils.isEmpty(result.getRewardAccount())){
						tv_bank_num.setText("收款账号");
						btn_bind_account.setText("绑定");
					}else{
						tv_bank_num.setText(Html.fromHtml("收款账号:   <font color='black'>"+Utils.replaceSubString(result.getRewardAccount())+"</font>"));
						btn_bind_account.setText("更改");
						
					}
				}
			}

			@Override
			public void OnRequestEnd() {
				
			}
		});
		manager.getUserInfo(AppPreference.I().getAccount());
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The points screen returns the chosen score under "score". The deduction label is hidden
		// when the score is zero or less, and the amounts are recomputed.
		if(requestCode == QuestCode.Pay_To_Myscore){
			if(resultCode == QuestCode.Myscore_Back_Pay){
				pay_score = data.getIntExtra("score", 0);
				if(tv_sub_score != null){
					tv_sub_score.setText("-" + pay_score);
					tv_sub_score.setVisibility(pay_score <=0?View.INVISIBLE:View.VISIBLE);
					updataMoney();
				}
			}
		}else{
			// Any other request code is taken as a payment result. It goes to PayUtils, and then
			// this screen leaves for the plan list.
			if(payUtils != null)
				payUtils.onActivityResult(requestCode, resultCode, data);
			goToMyPlan();
		}
	}
	
	/**
	 * Sets the home tab index to 2, opens the plan list, reports Pay_Success to the caller and
	 * finishes this activity.
	 */
	public void goToMyPlan(){
		AppContext.setHomeActivityIndex(2);
		Intent in = new Intent(this, MyPlanActivity_.class);
		startActivity(in);
		setResult(QuestCode.Pay_Success);
		finish();
	}
}
