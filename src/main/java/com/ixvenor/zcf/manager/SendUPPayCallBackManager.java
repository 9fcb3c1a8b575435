/*
 * Reports a payment result for an order to the server by an authorized POST of the order id and a
 * status string; the reply body is not parsed.
 */
package com.ixvenor.zcf.manager;

import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.bean.OperationResult;

import java.util.HashMap;
import java.util.Map;

public class SendUPPayCallBackManager extends AbstractWebLoadManager<Object> {


	@Override
	protected Object paserJSON(String json) {

		// Always null, so listeners get no parsed content from the response.
		return null;
	}
	//发送给服务器
	public void sendCallBack(String id,String resultStr){
		Map<String, String> headMap = new HashMap<String, String>();
		Map<String, String> map = new HashMap<String, String>();
		OperationResult result = getOperationResult();
		if (result != null) {
			headMap.put("Authorization", result.getToken_type()
					+ " " + result.getAccess_token());
		}
		// The keys are sent exactly as spelled, including "Statu".
		map.put("OrderId",id);
		map.put("Statu",resultStr);
		startLoad(AppContext.getAPI()+"CFOrders/Query/",map, headMap, AbstractWebLoadManager.Method.POST);
	}
}
