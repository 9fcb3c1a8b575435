/*
 * Sends profile changes with a PUT request to Users/UpdateMyInfo, with no user segment in the URL.
 * Each text field goes into the parameter map, and any value that Judge.StringNotNull rejects is
 * sent as an empty string, so every key is always present.
 */
package com.ixvenor.zcf.reader;

import com.jalronor.utils.Judge;

import java.util.HashMap;
import java.util.Map;

public class ModifyUserInfoReader extends ReaderBase {
	@Override
	public Method getMethod() {
		return Method.PUT;
	}

	@Override
	public boolean hasUser() {
		return false;
	}

	public ModifyUserInfoReader(String address, String Mail, int Gender,
			String EmergencyContactName, String EmergencyRelation,
			String EmergencyContactPhone) {
		super("Users/UpdateMyInfo");
		Map<String, String> m = new HashMap<String, String>();
		m.put("Address", !Judge.StringNotNull(address) ? "" : address);
		m.put("Email", !Judge.StringNotNull(Mail) ? "" : Mail);
		// Gender is a number sent as text, e.g. 1 becomes "1".
		m.put("Gender", Gender + "");
		m.put("EmergencyContactName",
				!Judge.StringNotNull(EmergencyContactName) ? "" : EmergencyContactName);
		m.put("EmergencyRelation", !Judge.StringNotNull(EmergencyRelation) ? ""
				: EmergencyRelation);
		m.put("EmergencyContactPhone",
				!Judge.StringNotNull(EmergencyContactPhone) ? ""
						: EmergencyContactPhone);
		super.init(m);
	}
}
