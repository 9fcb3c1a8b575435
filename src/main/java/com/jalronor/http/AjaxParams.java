package com.jalronor.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Request parameters: the query string of a GET, the form body of a POST or PUT.
 */
public class AjaxParams {
	final List<NameValuePair> params = new ArrayList<NameValuePair>();

	public void put(String key, String value) {
		params.add(new BasicNameValuePair(key, value));
	}
}
