/*
 * Handles the result of a payment page. It replaces the inherited JavaScript bridge with one
 * object named "ETS" whose callBack receives a JSON result from the page. callBack shows the
 * outcome, stores a result code in the saved-instance storage and closes the activity.
 * getResultCode reads that stored value back.
 */
package com.ixvenor.zcf.fragment;

import android.webkit.JavascriptInterface;

import com.jalronor.utils.Judge;

import org.androidannotations.annotations.EFragment;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixvenor.zcf.utils.QuestCode;

@EFragment
public class QMFWebFragment extends WebViewFragment{
	
	@Override
	public void initJs(){
		// This override replaces the parent's initJs, so the parent's "agent" bridge is not
		// registered on this screen.
		webview.getWebview().addJavascriptInterface(new Object() {
			
			@JavascriptInterface
			public void callBack(final String json) {
				toast(json + "");
				// A null or empty string does nothing. Otherwise, whether the payment succeeded,
				// failed or could not be parsed, the code is stored and the activity finishes. For
				// example, {"IsSuccess":false,"ErrorMessage":"x"} shows the failure text with x
				// appended.
				if(Judge.StringNotNull(json)){
					try {
						JSONObject j = new JSONObject(json);
						if(j.has("IsSuccess") && j.getBoolean("IsSuccess")){
							toast("支付成功");
						}else{
							String s = "支付失败";
							if(j.has("ErrorMessage"))
								s += j.getString("ErrorMessage");
							toast(s);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						toast("支付结果查询失败");
					}
					// The same code is stored for success, failure and parse errors.
					getSaveInstance().putInt("Result", QuestCode.QMF_PAY_Success);
					getActivity().finish();
				}
			}
		}, "ETS");
	}
	public int getResultCode(){
		return getSaveInstance().getInt("Result");
	}
}
