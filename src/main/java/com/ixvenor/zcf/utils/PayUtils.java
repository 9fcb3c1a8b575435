/*
 * Drives a payment through one of four channels keyed by alipay, unionpay, qmpay and tlpay. pay
 * stores each channel's order data in payResult. It then either shows ChoosePayTypeDialog with the
 * formatted amount or, in FROM_SUPPORTPLANT mode, goes straight to paySDK, which looks up the data
 * for payType and starts that channel. Alipay results return through mHandler, the others through
 * onActivityResult, and showDialog passes the outcome to OnPayEndLinstener.
 */
package com.ixvenor.zcf.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.allinpay.appayassistex.APPayAssistEx;
import com.jalronor.reader.base.ConnectionTast;
import com.jalronor.utils.Judge;
import com.jalronor.reader.base.ReaderBase;
import com.jalronor.reader.base.ReaderCallBack;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.activity.qmf.QMFWebActivity_;
import com.ixvenor.zcf.bean.OrderInfo;
import com.ixvenor.zcf.dialog.ChoosePayTypeDialog;
import com.ixvenor.zcf.reader.GetETSPayorderInfoReader;
import com.ixvenor.zcf.reader.GetOrderInfoReader;
import com.ixvenor.zcf.reader.ReaderTast;
import com.ixvenor.zcf.reader.SendUPPayCallBackReader;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayUtils implements PreferenceManager.OnActivityResultListener {
	
	public static final String ZFB_Pay = "alipay";
	public static final String YL_Pay = "unionpay"; 
	public static final String QMF_Pay = "qmpay";
	public static final String TL_Pay = "tlpay";
	private static final int RQF_PAY = 1;
	private static final String YL_Pay_Mode = "00"; 
	private static final String Tl_Pay_Mode = AppContext.isDebug()?"01":"00"; //01为测试环境,00生产环境
	
	public static final int FROM_OTHER = 0; //从其他地方调用的
	public static final int FROM_SUPPORTPLANT = 1; //直接支付,不显示支付方式选择
	
	/**
	 * Defaults to unionpay, so a direct paySDK call without a dialog choice or setPayType uses the
	 * UnionPay entry.
	 */
	private String payType = YL_Pay;
	private int fromSupportplant; //为1时直接支付,不显示支付方式选择
	Activity activity; 
	/**
	 * Keys are the channel constants; tlpay and qmpay hold the same value, the order id.
	 */
	Map<String, String> payResult; //支付的时候,所有用到的支付方式和支付信息
	OnPayEndLinstener onPayEndLinstener;
	ChoosePayTypeDialog dialog;
	public String id;
	
	public void setId(String id) {
		this.id = id;
	}
	
	public PayUtils(Activity activity) {
		this.activity = activity;
		payResult = new HashMap<>();
		dialog = new ChoosePayTypeDialog(activity, R.style.payDialog);
		// Each choice sets payType before calling paySDK, because paySDK reads payType to pick
		// both the order data and the SDK to start.
		dialog.setChoosePayLinstener(new ChoosePayTypeDialog.ChoosePayLinstener() {
			
			@Override
			public void zfbPay() {
				payType = ZFB_Pay;
				paySDK();
			}
			
			@Override
			public void ylPay() {
				payType = YL_Pay;
				paySDK();
			}

			@Override
			public void qmfPay() {
				payType = QMF_Pay;
				paySDK();
			}

			@Override
			public void tlPay() {
				payType = TL_Pay;
				paySDK();
			}
		});
		dialog.setCancelable(true);
	}
	
	public void setPayType(String payType) { //设置支付方式
		this.payType = payType;
	}
	
	public void setFrom(int fromSupportplant) {
		this.fromSupportplant = fromSupportplant;
	}

	/**
	 * Does nothing unless at least one value is given. For example, pay("12.5", a, b, c) maps
	 * alipay to a, unionpay to b, and tlpay and qmpay to c, then shows 应付金额:12.50元. Values past
	 * the third are ignored, and payResult is not cleared, so entries from earlier calls remain.
	 */
	public void pay(String money, String... payResults){
		if(payResults != null && payResults.length >= 1){
			payResult.put(ZFB_Pay, payResults[0]);
			if(payResults.length > 1) //请求返回的支付结果是顺序的,0为支付宝支付结果 ,1为银联支付结果
				payResult.put(YL_Pay, payResults[1]);
			if(payResults.length > 2) { //请求返回的支付结果是顺序的,0为支付宝支付结果 ,1为银联支付结果, 2为订单id(通联支付、全民付)
				payResult.put(TL_Pay, payResults[2]);
				payResult.put(QMF_Pay, payResults[2]);
			}
			if(fromSupportplant == FROM_SUPPORTPLANT)
				paySDK();
			else {
				// The dialog is only shown when it is not already visible, so repeated calls do
				// not stack it.
				if(dialog != null && !dialog.isShowing()){
					String ss = money;
					try {
						// Rounds to two decimals; if money is not a number, parsing throws and the
						// raw string is shown instead.
						DecimalFormat df = new DecimalFormat("0.00"); //格式化小数 
						ss = df.format(Double.parseDouble(ss)); //返回的是String类型 
					} catch (Exception e) {
						e.printStackTrace();
					}
					dialog.show("应付金额:" + ss + "元");		
				}
			}	
		}
	}
	
	private void paySDK(){
		if(Judge.MapNotNull(payResult)){ 
			final String orderInfo = payResult.get(payType);
			// A missing or empty entry for the chosen channel makes the call do nothing.
			if(!TextUtils.isEmpty(orderInfo)){
				if(TL_Pay.equals(payType)){
					//通联
					new ConnectionTast(activity).excute(new GetETSPayorderInfoReader(orderInfo), new ReaderCallBack() {
						
						@Override
						public void doSuccess(ReaderBase reader) {
							GetETSPayorderInfoReader re = (GetETSPayorderInfoReader)reader;
							String ss = re.getInfo() + "";
							if(Judge.StringNotNull(ss)){
								APPayAssistEx.startPay(activity, ss, Tl_Pay_Mode);
							}else{
								toast("支付失败");
							}
						}
					});
				}else{
					// The remaining channels run on a background thread because PayTask.pay blocks
					// until Alipay finishes.
					new Thread() {
						public void run() {
							if(YL_Pay.equals(payType))
								UPPayAssistEx.startPayByJAR(activity, PayActivity.class, null, null,
										orderInfo.trim(), YL_Pay_Mode); //yl支付
							else if(ZFB_Pay.equals(payType)) {
								PayTask alipay = new PayTask(activity);
								String result = alipay.pay(orderInfo);
								System.out.println("orderInfo-->" + orderInfo);
								Message msg = new Message();
								msg.what = RQF_PAY;
								msg.obj = result;
								// Posting to mHandler moves the result back to the thread that
								// created PayUtils, where the toast is shown.
								mHandler.sendMessage(msg); //zfb支付用handler返回
							}else if(QMF_Pay.equals(payType)){
								String ss = AppPreference.I().getAccount();
								Intent in = new Intent(activity, QMFWebActivity_.class);
								in.putExtra("url", UrlHelp.getQmfPay(ss, orderInfo));
								// Opens the QMF web page built from the stored account and the
								// order id; its result comes back under QuestCode.TO_QMF_PAY.
								activity.startActivityForResult(in, QuestCode.TO_QMF_PAY);					
							}

						}
					}.start();
				}

			}
		}
	}



	/**
	 * Only RQF_PAY is handled: status 6001 shows a cancel toast, 9000 shows a success toast, and
	 * any other status shows nothing.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Result result = new Result((String) msg.obj);
			switch (msg.what) {
			case RQF_PAY:
				if ("6001".equals(result.getResultStatus()))
					UIHelper.showToast(activity, "支付取消");
				else if ("9000".equals(result.getResultStatus()))
					UIHelper.showToast(activity, "支付成功");
				break;
			default:
				break;
			}
		};
	};

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on request code: the QMF page, code 1356 whose result is parsed as allinpay
		// JSON, and every other code, which is read as a UnionPay result.
		if(requestCode == QuestCode.TO_QMF_PAY){
			// 支付结果通知
			if (resultCode == QuestCode.QMF_PAY_Cancel ) {
				showDialog("支付结果通知", "支付取消", false, "qmpay");
			}
		}else if(1356 == requestCode){
			if (data != null) {
				String payRes = null;
				JSONObject resultJson;
				try {
					// The "result" extra is JSON; if parsing fails, payRes stays null and the
					// failure dialog is shown.
					resultJson = new JSONObject(data.getExtras().getString(
							"result"));
					payRes = resultJson.getString("allinpay_pay_res");
					String payAmount = resultJson.getString("payAmount");//订单支付金额
					String payTime = resultJson.getString("payTime"); //支付时间
					String agentId = resultJson.getString("payOrderId"); //支付单号
					AppContext.log("!!!!!!", resultJson + "");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String msg = "支付失败";

				// An SDK success is still checked with the server. GetOrderInfoReader is queried
				// with the order id, and only status "paid" counts as success.
				if(payRes!=null&&payRes.equals("allinpay_pay_success")){
					// 支付成功后，向服务器查询当前订单状态是否是已付款
                    String orderInfo = payResult.get(payType);
					new ConnectionTast(activity).excute(new GetOrderInfoReader(orderInfo), new ReaderCallBack() {
						
						@Override
						public void doSuccess(ReaderBase reader) {
							GetOrderInfoReader re = (GetOrderInfoReader)reader;
							OrderInfo info = re.getOrderInfo();
							String msg;
							boolean isS = false;
							if(info != null && "paid".equals(info.status)){
								msg = "支付成功！";
								isS = true;
							}else{
								msg = "对不起，由于您的银行卡内余额不足，或是网络延迟的原因，造成订单支付失败，请稍后再试！";
							}
							showDialog("支付结果通知", msg, isS, "tlpay");
						}
					});

				}else{
					showDialog("支付结果通知", msg, false, "tlpay");
				}
			}
		}else{
			if (data != null) {
				String msg = "";
				boolean isS = false;
				// pay_result is compared, ignoring case, with success, fail and cancel; any other
				// value leaves an empty message with isS false.
				String str = data.getExtras().getString("pay_result");
				if (Judge.StringNotNull(str)){
					if (str.equalsIgnoreCase("success")) {
						msg = "支付成功！";
						isS = true;
					} else if (str.equalsIgnoreCase("fail")) {
						msg = "支付失败！";
					} else if (str.equalsIgnoreCase("cancel")) {
						msg = "用户取消了支付";
					}
				}

				showDialog("支付结果通知", msg, isS, "unionpay");
			}
		}
		// Returning false tells the caller the result was not consumed here.
		return false;
	}
	
	public void setOnPayEndLinstener(OnPayEndLinstener onPayEndLinstener) {
		this.onPayEndLinstener = onPayEndLinstener;
	}
	
	/**
	 * The listener fires once, whether the user taps 确定 or cancels the dialog with back, so
	 * callers learn the outcome either way.
	 */
	public void showDialog(String title, String msg, boolean isSuccess, final String type) {
		if(activity != null){
			final boolean isS = isSuccess;
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(title);
			builder.setMessage(msg);
			builder.setInverseBackgroundForced(true);
			builder.setNegativeButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if(onPayEndLinstener != null){
								onPayEndLinstener.onPayEnd(type, isS);
							}
						}
					});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					if(onPayEndLinstener != null){
						onPayEndLinstener.onPayEnd(type, isS);
					}
				}
			});
	
			builder.create().show();
	
		}
	}

	public interface OnPayEndLinstener{
		void onPayEnd(String payType, boolean isSuccess);
	}
	
	class CallBack extends ReaderTast{

		@Override
		public ReaderBase doReader(String... params)
				throws SocketTimeoutException, IOException, Exception {
			
			return new SendUPPayCallBackReader(id, params[0]);
		}

		@Override
		public void doSuccess(ReaderBase reader) {
			
		}
		
	}

}
