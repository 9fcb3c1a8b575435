/*
 * Registers the push channel and user IDs stored in preferences by POSTing them to push/<account>,
 * adding the token header when a login result exists. paserJSON always returns null, so a
 * non-empty reply reaches the listener as OnSucceed then OnError.
 */
package com.ixvenor.zcf.manager;

import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.bean.OperationResult;

import java.util.HashMap;
import java.util.Map;

public class BindManager extends AbstractWebLoadManager<String> {

	public void bind() {
		String username = AppPreference.I().getAccount();
		// Missing preference keys default to empty strings, which are still sent as form fields.
		String ChannelId = AppPreference.I().getString("channelId", "");
		String UserId = AppPreference.I().getString("userId", "");
		Map<String, String> headMap = new HashMap<String, String>();
		OperationResult result = getOperationResult();
		if (result != null) {
			headMap.put(TOKEN, result.getToken_type() + " " + result.getAccess_token());
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("ChannelId", ChannelId);
		map.put("UserId", UserId);
		String url = AppContext.getAPI() + "push/" + username;
		startLoad(url, map, headMap, Method.POST);
	}

	@Override
	protected String paserJSON(String json) {
		return null;
	}

}
