/*
 * Looks up nearby agents without a user segment in the URL and without a token, then parses the
 * datas part of the reply into a list of Agent. The query carries longitude, latitude and
 * district, plus username when one is given.
 */
package com.ixvenor.zcf.reader;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.bean.Agent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GetNearByAgentReader extends ReaderBase{

	@Override
	public boolean hasToken() {
		return false;
	}
	
	@Override
	public boolean hasUser() {
		return false;
	}
	
	public GetNearByAgentReader(String longtitude, String dimension, String district, String username) {
		super("NearBy/Agents");
		// The dimension argument is sent as latitude, e.g. 120.1, 30.2 and district D give
		// ?longitude=120.1&latitude=30.2&district=D.
		String param = "?longitude=" + longtitude + "&latitude="+ dimension + "&district=" + district;
		// Only a non-null, non-empty username is added, so a blank one leaves the parameter out.
		if(null != username && !username.equals("") ){
			param += "&username=" + username;
		}
		
		
		super.init(param);
		
	}
	public ArrayList<Agent> getAgent(){
		ArrayList<Agent> agent = null;
		String str = data.datas + "";
		if(TextUtils.isEmpty(str))
			return null;
		
		try {
			Gson gson = new Gson();
			Type lt = new TypeToken<List<Agent>>() {}.getType();
			agent = gson.fromJson(str, lt);
		} catch (Exception e) {
		}
		// Parse errors are dropped without logging, leaving agent null.
		return agent;
	}
}
