/*
 * Base adapter for paged lists whose pages come from a JSON API. The list view calls loadData with
 * a position and page numbers, and a subclass builds the request in getRequest. The response's
 * Datas array is normalised so every item is a JsonObject, then handed back through
 * dispatchLoadSuccess with a status flag: 1 when the page came back full, 0 when paging ends, and
 * 2 on an HTTP error. reload restarts from position 0, and getView returns null here, leaving row
 * rendering to subclasses.
 */
package com.ixvenor.zcf.core.ext;

import android.view.View;
import android.view.ViewGroup;

import cn.sharesdk.json.JsonArray;
import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.utils.UIHelper;
import cn.sharesdk.view.AsyncListView;

import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;

/*******************************************************
 *
 * 异步翻页加载数据适配器扩展
 * 服务端返回Json数组类型的数据
 *
 *******************************************************/
public abstract class AsyncListJsonAdapter extends AsyncListView.AsyncListAdapter<JsonObject> 
{
	
	/******************************************************
	 * 重新加载
	 ******************************************************/
	public void reload() {
		if(listView!=null) {
			// This does nothing until the adapter is attached to a list view.
			listView.loadMore(0);
		}
	}
	
	@Override
	protected void loadData(final int position, final int pageNum, final int pageSize) {
		final JsonRequest request = getRequest(position, pageNum, pageSize);
		if(request == null) {
			// A null request ends paging; it is reported as a success with no items and flag 0.
			dispatchLoadSuccess(position, null, 0);
			return;
		}
		HttpClient.request(request, new JsonResponse() {
			@Override
			public void onCompleted(int responseCode, String responseText) {
				// The base class dispatches to onSuccess and onFailure, which are empty here, so
				// only the switch below has any effect.
				super.onCompleted(responseCode, responseText);
				switch(responseCode) {
				case 200:
					JsonObject responseData = new JsonObject(responseText);
					// A 200 response with IsSuccess false shows the server message (or a default),
					// then still dispatches the body, so any Datas it carries is still used.
					if (!responseData.optBoolean(ResponseKey.IsSuccess, false)) {
						UIHelper.showToast(AsyncListJsonAdapter.this.getContext(), responseData
								.optString(ResponseKey.ErrorMessage, "加载数据失败！"));
					}
					AsyncListJsonAdapter.this.dispatchLoadSuccess(responseData, position, pageNum, pageSize);
					break;
				default:
					UIHelper.showToast(AsyncListJsonAdapter.this.getContext(), super.getErrorMsg(responseCode, responseText));
					// A non-200 code reports flag 2 with no items after the error toast.
					AsyncListJsonAdapter.this.dispatchLoadSuccess(position, null, 2);
					break;
				}
			}
		});
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	
	/******************************************************
	 * 获得请求数据对象, 返回null代表无法继续加载
	 ******************************************************/
	public abstract JsonRequest getRequest(int position, int pageNum, int pageSize);
	
	
	/**
	 * A missing Datas array becomes an empty array, so the page reports 0 items and flag 0, unless
	 * pageSize is 0 or less, where 0>=0 yields 1.
	 */
	protected void dispatchLoadSuccess(JsonObject responseData, int position, int pageNum, int pageSize) {
		//响应数据项
		JsonArray retList = responseData.optJsonArray(cn.sharesdk.net.JsonResponse.ResponseKey.Datas, new JsonArray());
		for(int i=0; i<retList.size(); i++) {
			// Replacing non-object entries in place keeps the count and indices unchanged while
			// giving the adapter only JsonObject items.
			if(!(retList.get(i) instanceof JsonObject)) {
				retList.set(i, new JsonObject());
			}
		}
		
		// With pageSize 20, 20 returned items give flag 1 and 7 items give flag 0.
		dispatchLoadSuccess(position, retList, retList.size()>=pageSize ? 1 : 0);
	}
	
	
}
