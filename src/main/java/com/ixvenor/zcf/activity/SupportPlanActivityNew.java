/*
 * Screen for buying shares of a crowdfunding plan: it reads a PlanMsgTop passed in the launching
 * Intent, lets the user pick a share count and optionally spend points, and creates an order
 * through CreatePlanOrderManager. The share count in et_copy drives updataMoney, which fills the
 * amount fields and the point split that pay() later sends. User data comes from loadUserInfo on
 * every resume and after a dialog closes. Orders fully covered by points finish at once; other
 * orders are handed to PayUtils, whose end callback and forwarded activity results lead to
 * goToMyPlan.
 */
package com.ixvenor.zcf.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalronor.utils.Judge;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.base.OldActivityBase;
import com.ixvenor.zcf.bean.Paybean;
import com.ixvenor.zcf.bean.PlanMsgTop;
import com.ixvenor.zcf.bean.UserInfo;
import com.ixvenor.zcf.manager.AbstractWebLoadManager;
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

public class SupportPlanActivityNew extends OldActivityBase implements
		View.OnClickListener , DialogInterface.OnDismissListener{

	private TextView tv_per_money;
	private TextView tv_predict_money;
	private TextView zcf_should_pay;
	private TextView tv_total_money;
	private TextView tv_bank_num;
	private TextView nhsyl;
	private TextView zcf_plan_data;
	private EditText et_copy;
	private Button btn_ok;
	
	private TextView et_name;
	private TextView et_identify;

	/**
	 * Number of shares chosen. The text watcher and the two step buttons keep it between 1 and the
	 * plan's remaining count.
	 */
	private int copy = 1;
	/**
	 * Unit price of one share, read once in onCreate; pay() uses it for the order amount and for
	 * the points-only check.
	 */
	private double unit;
	private TextView tv_title;
	private TextView tv_protocol;
	private PlanMsgTop planDetail;
	
	private String userName;
	
	private TextView jf_1;
	private TextView jf_2;
	private TextView jf_3;
	private TextView tv_sub_score;
	
	private  UserInfo info;
	
	private CheckedTextView  cb_protocal;
	private CheckedTextView  ctv_jf;
	private LinearLayout ll_jf;
	private TextView smrz;
	
	PayUtils payUtils;
	
	/**
	 * PayUtils is created before the views are set up, and its end callback goes to goToMyPlan
	 * whatever isSuccess is, so a failed payment also leaves this screen.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_support);
		UIHelper.activities.add(this);
		userName = AppPreference.I().getAccount();
		Intent intent = getIntent();
		planDetail = (PlanMsgTop) intent.getSerializableExtra("MyPlanDetail");
		unit = planDetail.getUnitPrice();
		//创建 PayUtils
        payUtils = new PayUtils(this);
        //设置支付完成后回调
        payUtils.setOnPayEndLinstener(new PayUtils.OnPayEndLinstener() {
			@Override
			public void onPayEnd(String payType, boolean isSuccess) {
				goToMyPlan();
			}
		});
		initView();
		setupView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads user data on every resume, so points and identity details are fresh after
		// returning from the verification screen or a payment.
		loadUserInfo();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_per_money = (TextView) findViewById(R.id.tv_per_money);
		
		tv_predict_money = (TextView) findViewById(R.id.tv_predict_money);
		
		zcf_should_pay = (TextView) findViewById(R.id.zcf_should_pay);
		
		tv_protocol = (TextView) findViewById(R.id.tv_protocol);

		tv_total_money = (TextView) findViewById(R.id.tv_total_money);
		
		tv_bank_num = (TextView) findViewById(R.id.tv_bank_num);

		nhsyl = (TextView) findViewById(R.id.nhsyl);
		zcf_plan_data = (TextView) findViewById(R.id.zcf_plan_data);
		et_copy = (EditText) findViewById(R.id.et_copy);
		et_copy.setText(copy+"");
		et_copy.setSelection((copy+"").length());
		btn_ok = (Button) findViewById(R.id.btn_ok);
		tv_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 

		et_name = (TextView) findViewById(R.id.et_name);
		et_identify = (TextView) findViewById(R.id.et_identify);
		jf_1 = (TextView) findViewById(R.id.jf_1);
		jf_2 = (TextView) findViewById(R.id.jf_2);
		jf_3 = (TextView) findViewById(R.id.jf_3);
		
		cb_protocal = (CheckedTextView) findViewById(R.id.cb_protocal);
		ctv_jf = (CheckedTextView) findViewById(R.id.ctv_jf);
		ll_jf = (LinearLayout) findViewById(R.id.ll_jf);
		smrz = (TextView) findViewById(R.id.smrz);
		
        RadioGroup radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
        radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				// Keeps payType in step with the radio choice; any unknown id falls back to
				// "unionpay", which is also the field's start value.
				switch (checkedId) {
				case R.id.yl_pay:
					payType = "unionpay";
					break;
				case R.id.tl_pay:
					payType = "tlpay";
					break;
				default:
					payType = "unionpay";
					break;
				}
			}
		});
		tv_protocol.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SupportPlanActivityNew.this, BrowserActivity.class);
				// The protocol page is fetched with the plan id and the stored account name as
				// query parameters.
				intent.putExtra("url", AppContext.getBaseUrl() + "/Mobile/Info/CFProtocol/0?plan="+planDetail.getId()+"&username="+userName);
				intent.putExtra("title", "委托协议");
				startActivity(intent);
			}
		});
		
		ctv_jf.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Turning points off also clears pay_score, then updataMoney recomputes the
				// amounts.
				ctv_jf.toggle();
				if(ctv_jf.isChecked()){
					ll_jf.setVisibility(View.VISIBLE);
				}else{
					ll_jf.setVisibility(View.GONE);
					pay_score = 0;
				}
				updataMoney();
			}
		});
		
		cb_protocal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cb_protocal.toggle();
			}
		});
	}

	private void setupView() {
		tv_title.setText(planDetail.getTitle());
		tv_per_money.setText(planDetail.getUnitPrice() + "元");
		nhsyl.setText((int)planDetail.getAnnualYield() + "%");
		zcf_plan_data.setText(planDetail.getDays() + "天(从所需资金凑齐当日起计算)");

		// Predicted return uses a 360-day year: with a 12% yield, price 1000, 1 share and 30 days,
		// 0.12*1000*1/360*30 = 10, shown as "10元" and a total of "1010元". The (int) casts drop
		// fractions rather than round.
		double money = (planDetail.getAnnualYield() / 100) * planDetail.getUnitPrice() * copy/360*planDetail.getDays(); 
		tv_predict_money.setText((int)money+"元");
		double totalmoney = planDetail.getUnitPrice()*copy + money;
		tv_total_money.setText((int)totalmoney+"元");
		shouldPay = planDetail.getUnitPrice()*copy;
		zcf_should_pay.setText((int)shouldPay+"元");
		
		et_copy.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field zeroes every amount but leaves copy at its last value.
				if (TextUtils.isEmpty(et_copy.getText().toString())) {
					UIHelper.showToast(getApplicationContext(), "请输入支持份数");
					zcf_should_pay.setText("0元");
					tv_predict_money.setText("0元");
					tv_total_money.setText("0元");
					
					if(ctv_jf.isChecked() && info != null){
						jf_1.setText(Html.fromHtml("（可用积分：<font color='#E80647'>"+info.getIntegral()+"</font>"));
						jf_2.setText(Html.fromHtml("  积分抵扣：<font color='#E80647'>0元</font>"));
						jf_3.setText(Html.fromHtml("  剩余积分：<font color='#E80647'>"+info.getIntegral()+"</font>）"));
					}
				} else {
					copy = Integer.parseInt(et_copy.getText().toString().trim());
					if (copy > planDetail.getRemainCount()) {
						UIHelper.showToast(getApplicationContext(), "已经超过剩余份数");
						// Calling setText here fires afterTextChanged again with the capped count,
						// and that pass reaches updataMoney.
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
	 * Recomputes what is shown and the point split that pay() sends. The three view checks let it
	 * return early when called before initView.
	 */
	public  void updataMoney() {
		if(zcf_should_pay == null || tv_predict_money == null || tv_total_money == null){
			return;
		}
		if(ctv_jf != null){
				
			// Runs only with points on and user data loaded. The local shouldPay hides the field,
			// so the field keeps its earlier value in this branch. pay() reads the field only when
			// points are off.
			if(ctv_jf.isChecked() && info != null){
				double shouldPay = copy*planDetail.getUnitPrice();
				int jff = (int)shouldPay;
				int jf = info.getIntegral();
				
				jf_1.setText(Html.fromHtml("（可用积分：<font color='#E80647'>"+jf+"</font>"));
				// Example with 3 shares at 100: the cost is 300. With 500 points, points cover it
				// all, 200 points are left, final_pay_jf = 300 and final_pay = 0. With 120 points,
				// 180 is left to pay, final_pay_jf = 120 and final_pay = 180.
				if(info.getIntegral() >= shouldPay){
					zcf_should_pay.setText("0元");
					jf_2.setText(Html.fromHtml("  积分抵扣：<font color='#E80647'>"+jff+"元</font>"));
					jf_3.setText(Html.fromHtml("  剩余积分：<font color='#E80647'>"+(jf-jff)+"</font>）"));
					
					final_pay_jf = jff;
					final_pay = 0;
					pay_score = jff;
				}else{
					zcf_should_pay.setText((int)(shouldPay - info.getIntegral())+"元");
					jf_2.setText(Html.fromHtml("  积分抵扣：<font color='#E80647'>"+jf+"元</font>"));
					jf_3.setText(Html.fromHtml("  剩余积分：<font color='#E80647'>0</font>）"));
					
					final_pay_jf = jf;
					final_pay = (jff - jf);
					pay_score = jf;
				}
				
			}else {
				// Reached when points are off or user data has not loaded yet. It sets the field
				// that pay() sends as PayAmount.
				shouldPay = copy*planDetail.getUnitPrice();
				zcf_should_pay.setText((int)shouldPay+"元");
			}
		}
		double money = (planDetail.getAnnualYield() / 100) * planDetail.getUnitPrice()* copy/360*planDetail.getDays(); 
		tv_predict_money.setText((int)money+"元");
		double totalmoney = planDetail.getUnitPrice()*copy + money;
		tv_total_money.setText((int)totalmoney+"元");
	
	}

	@Override
	public void onClick(View v) {
		// btn_up lowers the count and btn_down raises it. Each setText fires the watcher, which
		// recomputes through updataMoney.
		switch (v.getId()) {
		case R.id.btn_ok:
			pay();
			break;
		case R.id.btn_up:

			if (TextUtils.isEmpty(et_copy.getText().toString().trim())) {
				UIHelper.showToast(getApplicationContext(), "请输入支持份数");
			} else {
				if (copy == 1) {
					UIHelper.showToast(getApplicationContext(), "支持份数不能小于1");
				} else {
					copy--;
					et_copy.setText(copy + "");
					et_copy.setSelection((copy + "").length());
				}
			}
			break;
		case R.id.btn_down:

			if (TextUtils.isEmpty(et_copy.getText().toString().trim())) {
				UIHelper.showToast(getApplicationContext(), "请输入支持份数");
			} else {
				if (copy >= planDetail.getRemainCount()) {
					UIHelper.showToast(getApplicationContext(), "支持份数不能超过最大份数");
				}else{
					copy++;
					et_copy.setText(copy+"");
					et_copy.setSelection((copy + "").length());
				}
			}
			break;
			
		case R.id.smrz: //实名认证
				Intent smrz_intent = new Intent(this,PersonKeyInfoFullActivity.class);
				startActivity(smrz_intent);
			break;
		}
	}
	/**
	 * Points used for this order. pay() compares it with the full cost to tell an order paid
	 * entirely by points.
	 */
	private int pay_score = 0;
	/**
	 * Points and remaining cash amount from the last updataMoney run; sent only when the points
	 * box is checked.
	 */
	private int final_pay_jf = 0;
	private double final_pay;
	
	/**
	 * 创建订单并获取支付url
	 */
	private void pay() {
		// Does nothing until loadUserInfo has stored info. Checks run in order: share count,
		// profile completeness, protocol agreement, ID format, phone. The first failure shows its
		// toast and stops.
		if(info != null){
			String name = info.getRealName();
			String idcard = info.getIdentityNo();
			String phone = info.getMobile();
			String str = et_copy.getText().toString().trim();
			String RewardAccount = info.getRewardAccount();

			if(TextUtils.isEmpty(str)){
				UIHelper.showToast(getApplicationContext(), "请输入支持份数");	
			}else if(TextUtils.isEmpty(idcard) ||
					TextUtils.isEmpty(name) || 
					TextUtils.isEmpty(RewardAccount) ){
				UIHelper.showToast(getBaseContext(),
						 "请先完善资料");
			}else{
				
				
				if (!cb_protocal.isChecked()) {
					UIHelper.showToast(getBaseContext(),
							R.string.zcf_agree_agreement);
				}else if (!ZrzbUtils.isIdentityNOValid(idcard)) {
					UIHelper.showToast(getBaseContext(), R.string.zrf_idno_wrong);
				} else if (TextUtils.isEmpty(phone)) {
					UIHelper.showToast(getBaseContext(), R.string.zcf_input_phone);
				}else{
					
					CreatePlanOrderManager m = new CreatePlanOrderManager();
					m.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<Paybean>() {
						@Override
						public void OnStart() {
							// The button stays unclickable from request start until OnRequestEnd,
							// so a second order cannot be sent while one is in flight.
							UIHelper.showDialog(SupportPlanActivityNew.this);
							btn_ok.setClickable(false);
						}
						@Override
						public void OnError(String error) {
							if (!TextUtils.isEmpty(error)) {
								Map<String, String> errorMap = new HashMap<String, String>();
								// Known server codes are mapped to readable messages;
								// ZrzbUtils.paserError picks the text for the returned error.
								errorMap.put("401", "对不起,用户不存在或已经被管理员禁用");
								errorMap.put("404", "下单失败,没有找到众筹计划");
								errorMap.put("409", "下单失败,剩余积分不足");
								errorMap.put("410", "下单失败,剩余份数不足");
								UIHelper.showToast(SupportPlanActivityNew.this,
										ZrzbUtils.paserError(error,errorMap));
							}
						}
						@Override
						public void OnSucceed() {}
						@Override
						public void OnEnd(Paybean t) {
							// A null bean or a non-empty errorMessage counts as failure; the
							// server message is shown when there is one.
							if (t == null || Judge.StringNotNull(t.errorMessage)) {
								if(t != null && Judge.StringNotNull(t.errorMessage)){
									UIHelper.showToast(getApplicationContext(), "付款失败:"+t.errorMessage);
								}else{
									UIHelper.showToast(getApplicationContext(), "付款失败");
								}
							} else {
								// When points covered the whole cost (for example pay_score 300
								// for 3 shares at 100), the order needs no payment. The form
								// resets to one share and the screen moves to the user's plans.
								if(pay_score == (int)(copy*unit)){
									UIHelper.showToast(getApplicationContext(), "支付成功");
									et_copy.setText("1");
									double money = (planDetail.getAnnualYield() / 100) * planDetail.getUnitPrice()/360*planDetail.getDays(); 
									tv_predict_money.setText((int)money+"元");
									double totalmoney = planDetail.getUnitPrice() + money;
									tv_total_money.setText((int)totalmoney+"元");
									double shouldPay = planDetail.getUnitPrice();
									zcf_should_pay.setText((int)shouldPay+"元");
									cb_protocal.setChecked(false);
									if(pay_score != 0)
										AppPreference.I().putBoolean("zcf.hasscore", true); //有无积分支付满标
									goToMyPlan();
								}else{
									UIHelper.showToast(getApplicationContext(), "订单创建成功，请尽快支付");
									if(t != null && payUtils != null){
										String status = t.getStatus();
										String orderInfo = t.getPayUrl();
										String yl_orderInfo = t.getUPayTN();
										String qmf_orderInfo = t.getId();
										// Only an order in "unpay" status is passed to PayUtils,
										// with the order id, source 1, the chosen channel and the
										// three payment tokens. Other statuses show only the
										// earlier toast.
										if("unpay".equals(status)){
											//设置订单id
											payUtils.setId(t.getId());
											//设置来源
											payUtils.setFrom(1);
											//设置支付方式(银联、通联)
											payUtils.setPayType(payType);
											//支付
											payUtils.pay(t.getAmount(), orderInfo, yl_orderInfo, qmf_orderInfo);
											AppPreference.I().putBoolean("zcf.haszc", true);
											if(pay_score != 0)
												AppPreference.I().putBoolean("zcf.hasscore", true); //有无积分支付满标
										}
									}else{
										UIHelper.showToast(getBaseContext(), "支付出现了问题，请稍后再试");
									}
									
								}
							}
						}
						@Override
						public void OnRequestEnd() {
							UIHelper.dismissDialog();
							btn_ok.setClickable(true);
						}
					});
					
					Map<String, String> params = new HashMap<String, String>();
					params.put("CFPlanId", planDetail.getId() + "");
					params.put("Count", copy + "");
					params.put("Price", planDetail.getUnitPrice() + "");
					params.put("AnnualYield", planDetail.getAnnualYield() + "");
					// TotolYield is the annual yield times the share total, with no day or 360
					// scaling.
					params.put("TotolYield",
							planDetail.getAnnualYield() * (copy * unit) + "");
					double a = copy * unit;
					DecimalFormat df = new DecimalFormat("0.00");
					// DecimalFormat "0.00" always gives two decimals: 3 shares at 500 send
					// "1500.00".
					params.put("Amount", df.format(a) + "");
					
					// With points on, the split from the last updataMoney run is sent. Otherwise
					// no points are sent and the full shouldPay field is the cash amount.
					if(ctv_jf.isChecked()){
						params.put("PayIntegral", final_pay_jf +"");
						params.put("PayAmount", final_pay+ "");
					}else{
						params.put("PayIntegral", 0 + "");
						params.put("PayAmount", this.shouldPay + "");
					}
					
					params.put("Name", name);
					params.put("IdentityNo", idcard);
					params.put("Tel", phone);
					params.put("PayType", "aa");
					params.put("RewardAccount", info.getRewardAccount());
					m.createOrder(params,AppPreference.I().getAccount());
				
				}
				
			}
			
		}
		
		
	}

	
	/**
	 * Fetches the current account's profile. On success it stores info, recomputes amounts so the
	 * point split uses the real balance, and fills the identity fields.
	 */
	private  void loadUserInfo(){
		GetUserInfoManager m = new GetUserInfoManager();
		m.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<UserInfo>() {
			@Override
			public void OnStart() {

			}

			@Override
			public void OnError(String error) {
				if (!TextUtils.isEmpty(error)) {
					UIHelper.dismissDialog();
					UIHelper.showToast(SupportPlanActivityNew.this,
							ZrzbUtils.paserError(error));
				}
			}

			@Override
			public void OnEnd(UserInfo result) {
				UIHelper.dismissDialog();
				if (result != null) {
					info = result;
					updataMoney();
					// Name, ID number and reward account must all be present to hide the
					// verification link; ID and account are shown through Utils.replaceSubString.
					if(!TextUtils.isEmpty(result.getRealName()) &&
							!TextUtils.isEmpty(result.getIdentityNo()) && 
							!TextUtils.isEmpty(result.getRewardAccount())){
						smrz.setVisibility(View.GONE);
						et_name.setText(result.getRealName());
						et_identify.setText(Utils.replaceSubString(result.getIdentityNo()));
						tv_bank_num.setText(Utils.replaceSubString(result.getRewardAccount()));
					}else{
						smrz.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void OnSucceed() {
				UIHelper.dismissDialog();
			}

			@Override
			public void OnRequestEnd() {
				
			}
		});
		m.getUserInfo(AppPreference.I().getAccount());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// A points-selection result sets pay_score from the "score" extra, defaulting to 0. Other
		// request codes go to PayUtils so it can finish a payment flow.
		if(requestCode == QuestCode.Pay_To_Myscore){
			if(resultCode == QuestCode.Myscore_Back_Pay ){
				pay_score = data.getIntExtra("score", 0);
				if(tv_sub_score != null){
					updataMoney();
				}
			}
		}else {
			if(payUtils != null){
				payUtils.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	private double shouldPay;
	private String payType = "unionpay";
	
	/**
	 * Sets the home tab index to 3, opens the plan list, returns Pay_Success to the caller and
	 * closes this screen.
	 */
	public void goToMyPlan() {
		AppContext.setHomeActivityIndex(3);
		Intent in = new Intent(this, MyPlanActivity_.class);
		startActivity(in);    
		setResult(QuestCode.Pay_Success);
		finish();    
	}


	@Override
	public void onDismiss(DialogInterface dialog) {
		loadUserInfo();
	}
}
