/*
 * Starts a payment through the Allinpay or UnionPay SDK and turns the SDK's activity result into a
 * result dialog that reports back to a listener. payForActivityResult reads the pay type, order id
 * and UnionPay tn from the order JSON. For TL_Pay it first POSTs the order id to the server and
 * starts the Allinpay SDK with the returned data. For YL_Pay it starts UnionPay directly with the
 * tn. The host activity must forward onActivityResult to dispatchActivityResult, whose outcomes
 * are shown through showDialog; the dialog's button or cancel calls OnPayEndLinstener with the pay
 * type and a success flag.
 */
package com.ixvenor.zcf.module.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import cn.sharesdk.json.JsonArray;
import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;

import com.allinpay.appayassistex.APPayAssistEx;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.utils.UIHelper;

public class PayHelper{

	public static final String TAG = "PayUtils"; //日志标识
	
	/**
	 * These codes are compared against the order's PayType value and passed back through onPayEnd,
	 * so the listener can tell which channel finished.
	 */
	public static final int YL_Pay = 2;	//银联支付
	public static final int TL_Pay = 32; //通联支付
	
	/**
	 * Used to start both SDKs, show progress dialogs and toasts, and build the result dialog;
	 * showDialog shows nothing when it is null.
	 */
	private Activity mActivity;
	
	//支付完成的通知方法
	private OnPayEndLinstener onPayEndLinstener;
	
	/**
	 * Json对象中，支付信息的Key
	 */
	public static enum PlayOrder{
		PayType,		//支付类型
		OrderId,		//订单编号
		UpayTn			//银联特有的支付参数
	}
	
	public PayHelper(Activity mActivity){
		this.mActivity = mActivity;
	}
	
	/**
	 * 设置支付完成的通知方法
	 * @param onPayEndLinstener
	 */
	public void setOnPayEndLinstener(OnPayEndLinstener onPayEndLinstener){
		this.onPayEndLinstener = onPayEndLinstener;
	}

	/**
	 * 支付结果通知方法接口
	 *
	 */
	public interface OnPayEndLinstener{
		
		/**
		 * 支付完成的通知方法
		 * @param payType	支付类型
		 * @param isSuccess	是否支付成功
		 */
		void onPayEnd(int payType, boolean isSuccess);
	}
	
	/**
	 * 使用银联或通联的进行支付
	 * @param mOrder
	 */
	public void payForActivityResult(JsonObject mOrder){
		
		// Missing fields fall back to -1 and empty strings, so an order without a matching type
		// and its required value falls through both branches and nothing is started.
		int mPayType = mOrder.optInt(PlayOrder.PayType, -1);
		String mOrderId = mOrder.optString(PlayOrder.OrderId, "");
		
		String mUpayTn = mOrder.optString(PlayOrder.UpayTn, "");
		
		if (mPayType == TL_Pay && !mOrderId.equals("")){
			// The order id is put into the %s of the path, so the server builds the Allinpay
			// payment data for that order.
			JsonRequest request = new JsonRequest(HttpRequest.Method.POST,
					"/CFOrders/ETSVirtualAccountPayMobile/%s", mOrderId);
			
			UIHelper.showDialog(mActivity, "\u6b63\u5728\u652f\u4ed8\uff0c\u8bf7\u7a0d\u540e");
			
			HttpClient.request(request, new JsonResponse(){

				@Override
				public void onCompleted(int responseCode, String responseText) {
					super.onCompleted(responseCode, responseText);
					// The progress dialog opened before the request is closed here, whether the
					// call succeeded or failed.
					UIHelper.dismissDialog();
				}

				@Override
				public void onFailure(int httpCode, String errorText) {
					
					UIHelper.showToast(mActivity, errorText);
				}

				@Override
				public void onSuccess(JsonObject responseData) {
					
					// An empty Data field is treated as failure. Otherwise the string is passed
					// unchanged to the Allinpay SDK, whose mode argument is "01" in debug builds
					// and "00" otherwise.
					String mData = responseData.optString(cn.sharesdk.net.JsonResponse.ResponseKey.Data, "");
					
					if (mData.equals("")){
						UIHelper.showToast(mActivity, "\u652f\u4ed8\u5931\u8d25");
						return;
					}
					
					//调试模式下使用测试环境进行支付
					APPayAssistEx.startPay(mActivity, mData, AppContext.isDebug() ? "01" : "00");
				}
			});
		}
		else if (mPayType == YL_Pay && !mUpayTn.equals("")){
			// UnionPay needs no server round trip: the tn already in the order is enough, with the
			// same "01"/"00" mode choice by debug flag.
			UPPayAssistEx.startPayByJAR(mActivity, PayActivity.class, null, null, mUpayTn, AppContext.isDebug() ? "01" : "00");
		}
	}
	
	/**
	 * 在支付界面的onActivityResult中调用，根据返回结果处理支付
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public boolean dispatchActivityResult(int requestCode, int resultCode, Intent data){
		
		// A null result Intent is reported with type TL_Pay whatever the requestCode.
		if (data == null){
			showDialog("\u652f\u4ed8\u7ed3\u679c\u901a\u77e5", "\u652f\u4ed8\u5931\u8d25", false, TL_Pay);
			return false;
		}
		// requestCode 1356 takes the branch that reads the allinpay_pay_res result. Any other code
		// is read as a UnionPay pay_result.
		if(1356 == requestCode){
			JsonObject resultJson = new JsonObject(data.getExtras().getString("result"));
			String payRes = resultJson.optString("allinpay_pay_res", "");
			String payOrderId = resultJson.optString("payOrderId", "");
			// A success reported by the SDK does not end the flow. The server is asked for the
			// virtual order's status, and that answer decides which dialog is shown.
			if("allinpay_pay_success".equals(payRes)){
				// 客户端查询虚拟账户支付状态
				JsonRequest request = new JsonRequest(HttpRequest.Method.POST,
						"/Accounts/GetVirtualOrderInfo");
				
				// payOrderId comes from the SDK's result JSON, not from the order passed to
				// payForActivityResult.
				request.setFormField("OrderId", payOrderId);
				request.setFormField("UserName", JsonRequest.getUser());
				
				UIHelper.showDialog(mActivity, "\u6b63\u5728\u83b7\u53d6\u652f\u4ed8\u72b6\u6001\uff0c\u8bf7\u7a0d\u540e");
				
				HttpClient.request(request, new JsonResponse(){
					@Override
					public void onCompleted(int responseCode,
							String responseText) {
						super.onCompleted(responseCode, responseText);
						
						UIHelper.dismissDialog();
					}

					@Override
					public void onFailure(int httpCode, String errorText) {
						
						showDialog("\u652f\u4ed8\u7ed3\u679c\u901a\u77e5", errorText, false, TL_Pay);
					}

					@Override
					public void onSuccess(JsonObject responseData) {
						
						// Takes the first object of Datas. A missing or empty array yields an
						// empty object, whose status defaults to -1 and so leads to the failure
						// message.
						JsonObject mContent = responseData.optJsonArray(cn.sharesdk.net.JsonResponse.ResponseKey.Datas, new JsonArray())
								.optJsonObject(0, new JsonObject());
						
						// Only status 2 counts as paid; every other value, including the -1
						// default, shows the failure dialog.
						if (mContent.optInt("status", -1) == 2){
							showDialog("\u652f\u4ed8\u7ed3\u679c\u901a\u77e5", "\u652f\u4ed8\u6210\u529f\uff01", true, TL_Pay);
						}
						else
							showDialog("\u652f\u4ed8\u7ed3\u679c\u901a\u77e5", "\u5bf9\u4e0d\u8d77\uff0c\u7531\u4e8e\u60a8\u7684\u94f6\u884c\u5361\u5185\u4f59\u989d\u4e0d\u8db3\uff0c\u6216\u662f\u7f51\u7edc\u5ef6\u8fdf\u7684\u539f\u56e0\uff0c\u9020\u6210\u8ba2\u5355\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01", false, TL_Pay);
						
					}
				});;
			}
			else{
				// Any other allinpay_pay_res value, including an empty one, is reported as a
				// failure without asking the server.
				showDialog("\u652f\u4ed8\u7ed3\u679c\u901a\u77e5", "\u652f\u4ed8\u5931\u8d25", false, TL_Pay);
			}
		}else{
			// If pay_result is none of the three listed values, msg stays empty and result stays
			// false, so the dialog has no message text.
			String msg = "";
			boolean result = false;
			/*
			 * 银联支付结果 pay_result 的可能值：
			 * "success" - 支付成功
			 * "fail"    - 支付失败
			 * "cancel"  - 用户取消支付
			 */
			String payResult = data.getExtras().getString("pay_result");
			// isEmpty also covers a null extra, which would otherwise throw at equalsIgnoreCase.
			if(TextUtils.isEmpty(payResult)){
				msg = "\u65e0\u6cd5\u83b7\u53d6\u652f\u4ed8\u72b6\u6001\uff01";
			}
			else if (payResult.equalsIgnoreCase("success")) {
				msg = "\u652f\u4ed8\u6210\u529f\uff01";
				result = true;
			} else if (payResult.equalsIgnoreCase("fail")) {
				msg = "\u652f\u4ed8\u5931\u8d25\uff01";
			} else if (payResult.equalsIgnoreCase("cancel")) {
				msg = "\u7528\u6237\u53d6\u6d88\u4e86\u652f\u4ed8";
			}
			showDialog("\u652f\u4ed8\u7ed3\u679c\u901a\u77e5", msg, result, YL_Pay);
		}
		// Every path returns false, including after a successful payment.
		return false;
	}
	
	/**
	 * The type and isSuccess values are captured at call time, so the listener gets the result
	 * this dialog was built for even if another payment starts later.
	 */
	private void showDialog(String title, String msg, final boolean isSuccess,
			final int type) {

		if (mActivity != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle(title);
			builder.setMessage(msg);
			builder.setInverseBackgroundForced(true);

			builder.setNegativeButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// dismiss() rather than cancel() keeps the cancel listener from
							// running too, so one button press calls onPayEnd once.
							dialog.dismiss();

							if (onPayEndLinstener != null)
								onPayEndLinstener.onPayEnd(type, isSuccess);
						}
					});

			// Closing with Back also reports the same result, so the listener is still called when
			// the button is never pressed.
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							
							if (onPayEndLinstener != null)
								onPayEndLinstener.onPayEnd(type, isSuccess);
						}
					});
			builder.create().show();
		}
	}
	
}
