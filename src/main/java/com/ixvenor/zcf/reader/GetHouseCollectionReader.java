/*
 * Fetches a page of favorite houses with a POST to Favorite/HouseListBySearch and turns the
 * response's datas into HouseSummary beans.
 */
package com.ixvenor.zcf.reader;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixvenor.zcf.bean.HouseSummary;

import java.lang.reflect.Type;
import java.util.List;

public class GetHouseCollectionReader extends ReaderBase {

	public GetHouseCollectionReader(String offset,String limit) {
		super("Favorite","HouseListBySearch");
		// e.g. offset "0" and limit "10" give "?offset=0&limit=10".
		init("?offset=" + offset + "&limit="
					+ limit);
	}

    @Override
	public  Method getMethod() {
		return Method.POST;
	}
	
	public List<HouseSummary> getHouses(){
		// Concatenating with "" turns a null datas into the text "null", which Gson maps to a null
		// list.
		String json = data.datas+"";
		List<HouseSummary> classFromJson = null;
		if(TextUtils.isEmpty(json)){
			classFromJson = null;
		} else{
			Gson gson = new Gson();
			Type type = new TypeToken<List<HouseSummary>>() {
			}.getType();
			// Nothing here catches Gson errors, so malformed JSON throws to the caller.
			classFromJson = gson.fromJson(json, type);
		}
		return classFromJson;
		
	}

}
