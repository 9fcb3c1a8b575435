package com.jalronor.reader.base;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The answer envelope: {"IsSuccess", "ErrorMessage", "Data", "Datas", "TotalRecords"}.
 */
public class ReaderData {
	public boolean isSuccess;
	public String errorMessage;
	public JSONObject data;
	public JSONArray datas;
	public int totalRecords;
}
