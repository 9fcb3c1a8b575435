/*
 * Loads a single message with an authenticated GET to Messages/<id> and maps the reply onto
 * MyMsgBean.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.bean.MyMsgBean;
import com.ixvenor.zcf.bean.OperationResult;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/** 
* 消息详情
*/
public class MessageDetailManager extends AbstractWebLoadManager<MyMsgBean> {
	
	/**
	 * The id is appended to the path as given, without encoding.
	 */
	public void getMessageDetail(String id){
		Map<String, String> headMap = new HashMap<String, String>();
		OperationResult result = getOperationResult();
		if(result != null){
			headMap.put(TOKEN, result.getToken_type() + " " + result.getAccess_token());
		}
		String url = AppContext.getAPI() + "Messages/" + id;
		startLoad(url, null,headMap, Method.GET);
	}

	@Override
	protected MyMsgBean paserJSON(String json) {
		MyMsgBean items = null;
		if(TextUtils.isEmpty(json)){
			return null;
		}
		Gson gson = new Gson();
		Type type = new TypeToken<MyMsgBean>(){}.getType();
		// A Gson exception here is not caught locally; JSONPaserTask catches it and reports a
		// parse error.
		items = gson.fromJson(json, type);
		return items;
	}

}
