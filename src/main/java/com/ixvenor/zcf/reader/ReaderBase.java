/*
 * Adapts the library reader base to this app: URLs start at the API base, headers gain the client
 * info, and the token comes from the stored login result. getUrl combines the hasUser method,
 * which subclasses override, with the inherited hasUser field to decide whether a user path
 * segment goes in before name.
 */
package com.ixvenor.zcf.reader;

import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.bean.OperationResult;
import com.ixvenor.zcf.utils.ClientInfo;
import com.jalronor.utils.Judge;
import com.ixvenor.zcf.utils.ZrzbUtils;

import java.util.Map;

public class ReaderBase extends com.jalronor.reader.base.ReaderBase {
	@Override
	public String getToken() {
		// Same format as JsonRequest.getToken, e.g. bearer and abc123 give "bearer abc123", or
		// empty when no login result is stored.
		OperationResult result = getOperationResult();
		if (result != null) {
			return result.getToken_type() + " " + result.getAccess_token();
		}
		return "";
	}

	public ReaderBase() {
		super();
	}

	public ReaderBase(String apiStrBeforeName, String apiStrAfterName) {
		super(apiStrBeforeName, apiStrAfterName);
	}

	public ReaderBase(String name) {
		super(name);
	}

	@Override
	public String getPostUrl() {
		return AppContext.getAPI();
	}

	@Override
	public String getUrl() {
		// With hasUser() false the URL is just the API base followed by name.
		String url = getPostUrl();
		if (hasUser()) {
			// With the field false the segment is Users/; with it true apiStrBeforeName is used
			// and apiStrAfterName follows the account.
			if (super.hasUser) {

				url += apiStrBeforeName + "/";
			} else {
				url += "Users/";
			}
			String user = AppPreference.I().getAccount();
			if (Judge.StringNotNull(user)) {
				url += user;
			} else {
				// When no account is stored the exception is only printed and the URL goes on
				// without it, e.g. Users/ then / then name.
				try {
					throw new Exception("UserName is Null");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			url += "/";
			if (super.hasUser) {
				url += apiStrAfterName;
			}
		} 
		url += name;
		return url;
	}

	/**
	 * Defaults to true; readers that must not carry the account override it to false.
	 */
	public boolean hasUser() {
		return true;
	}

	@Override
	public boolean hasToken() {
		return super.hasToken();
	}

	@Override
	public Method getMethod() {
		return super.getMethod();
	}

	@Override
	public Map<String, String> getHeadMap() {
		Map<String, String> m = super.getHeadMap();
		// Client-info headers are added after the inherited ones and replace any with the same
		// key.
		m.putAll(ClientInfo.getHttpHeader());
		return m;
	}

	public OperationResult getOperationResult() {
		return ZrzbUtils.getOperationResult();
	}

}
