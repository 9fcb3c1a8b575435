/*
 * Loads the user's display name and photo with a GET to Users/<userName>/NameAndPhoto, adding the
 * token header when a login result exists, and maps the reply onto NameAndPhoto.
 */
package com.ixvenor.zcf.manager;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.bean.NameAndPhoto;
import com.ixvenor.zcf.bean.OperationResult;

import java.util.HashMap;
import java.util.Map;

public class NameAndPhotoManager extends AbstractWebLoadManager<NameAndPhoto>{
	public void loadingPic(String userName){
		Map<String, String> headMap = new HashMap<String, String>();
		OperationResult result = getOperationResult();
		if(result != null){
			headMap.put(TOKEN, result.getToken_type() + " " + result.getAccess_token());
		}
		String url = AppContext.getAPI() + "Users/" + userName + "/NameAndPhoto";
		startLoad(url, null, headMap, Method.GET);
	}
	
	@Override
	protected NameAndPhoto paserJSON(String json) {
		NameAndPhoto obj = null;
		if(TextUtils.isEmpty(json)){
			return null;
		}
		Gson gson = new Gson();
		// Gson exceptions are not caught here; JSONPaserTask catches them and reports a parse
		// error.
		obj = gson.fromJson(json, new TypeToken<NameAndPhoto>(){}.getType());
		return obj;
	}

}
