/*
 * Shows the detail of one transfer, selected by the int "id" and the order number string passed in
 * the launching Intent. Each onResume posts the id to GetDetailList and fills the summary
 * TextViews from the response's Data object. The same response supplies a list of equity records,
 * and tapping a record opens OrderDetailsActivity with that record's OrderId.
 */
package com.ixvenor.zcf.module.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.json.JsonArray;
import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.utils.UIHelper;

public class TransferDetailActivity extends CustomTitleActivity{
	private TextView ybnh,jjzq,syts,qyyz,syqy,yzje,fqsj,dzje,ddbh;
	private ListView mListView;
	private TransferAdapter mTransferAdapter = new TransferAdapter();
	/**
	 * Static, so every instance of this activity shares it, and launching another instance
	 * overwrites it for all of them.
	 */
	private static int id;
	private JsonArray itemJsonArray;
	private String mOrderNum;
	@Override
	protected int getLayoutResId() {
		return R.layout.trade_sell_activity_transfer_detail;
	}
	
	@Override
	public void IntialComponent(Bundle savedInstanceState) {
		super.IntialComponent(savedInstanceState);
		Bundle data = this.getIntent().getExtras();
		// Bundle.getInt returns 0 when "id" is absent, and 0 is then sent as the Id.
		id = data.getInt("id");
		mOrderNum = data.getString("mOrderNum");
		mListView = (ListView) findViewById(R.id.mListView);
		ybnh = (TextView) findViewById(R.id.ybnh);
		jjzq = (TextView) findViewById(R.id.jjzq);
		syts = (TextView) findViewById(R.id.syts);
		qyyz = (TextView) findViewById(R.id.qyyz);
		syqy = (TextView) findViewById(R.id.syqy);
		yzje = (TextView) findViewById(R.id.yzje);
		fqsj = (TextView) findViewById(R.id.fqsj);
		dzje = (TextView) findViewById(R.id.dzje);
		ddbh = (TextView) findViewById(R.id.ddbh);
		mListView.setAdapter(mTransferAdapter);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume refreshes the detail each time the screen comes back, such as after
		// returning from OrderDetailsActivity.
		loadData();
		
	}
	
	private void loadData() {
		JsonRequest request = new JsonRequest(HttpRequest.Method.POST,
				"/PersonalEquitytTransfer/GetDetailList");
		request.setFormField("Id", id);
		UIHelper.showDialog(this, "正在请求数据，请稍后");
		HttpClient.request(request, new JsonResponse() {
			public void onCompleted(int responseCode, String responseText) {
				super.onCompleted(responseCode, responseText);
				UIHelper.dismissDialog();
			}
			public void onFailure(int httpCode, String errorText) {
				super.onFailure(httpCode, errorText);
				// The failure toast is added to whatever the base response handling does, and the
				// dialog is still dismissed in onCompleted.
				UIHelper.showToast(TransferDetailActivity.this, "查询失败！"); 
			}
			public void onSuccess(JsonObject responseData) {
				super.onSuccess(responseData);
				// A missing Data object becomes an empty one, so every field below falls back to
				// an empty string.
				JsonObject mTransfer = responseData.optJsonObject(cn.sharesdk.net.JsonResponse.ResponseKey.Data, new JsonObject());
				ybnh.setText(mTransfer.optString("AnnualYield", ""));
				jjzq.setText(mTransfer.optString("PlanDay", ""));
				syts.setText(mTransfer.optString("SurplusDays", ""));
				qyyz.setText(mTransfer.optString("EquitytOriginalValue", ""));
				syqy.setText(mTransfer.optString("SurplusEquitytValue", ""));
				yzje.setText(mTransfer.optString("TransferAmount", ""));
				fqsj.setText(mTransfer.optString("CreateDateTime", ""));
				dzje.setText(mTransfer.optString("WaitAmount", ""));
				// The order number comes from the launching Intent, not from the response.
				ddbh.setText(mOrderNum);
				itemJsonArray = mTransfer.optJsonArray("EquitytRecordListAPIModel", new JsonArray());
				mTransferAdapter.setData(itemJsonArray);
			}

		});
	}

	
	public static class ViewHolder{
		public TextView jhmc,zcfs,qyzz,time,cjjg;
	}
	
	
	public class TransferAdapter extends BaseAdapter{
		private	JsonArray itemJsonArray = new JsonArray();
		public void setData(JsonArray jsonArray) {
			// A null array becomes an empty one, so getCount and getView never see null.
			this.itemJsonArray = jsonArray == null ? new JsonArray() : jsonArray;
			super.notifyDataSetChanged();
		}
		public int getCount() {
			return itemJsonArray.size();
		}

		@Override
		public Object getItem(int position) {
			return itemJsonArray.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they change whenever the array is replaced.
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder mHolder;
			if(view == null){
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transfer_detail_item, null);
				mHolder = new ViewHolder();
				mHolder.jhmc = (TextView) view.findViewById(R.id.jhmc);
				mHolder.zcfs = (TextView) view.findViewById(R.id.zcfs);
				mHolder.qyzz = (TextView) view.findViewById(R.id.qyzz);
				mHolder.time = (TextView) view.findViewById(R.id.time);
				mHolder.cjjg = (TextView) view.findViewById(R.id.cjjg);
				view.setTag(mHolder);
			}else{
				mHolder = (ViewHolder) view.getTag();
			}
			JsonObject item = itemJsonArray.optJsonObject(position,
					new JsonObject());
			
			mHolder.jhmc.setText(item.optString("Title", ""));
			mHolder.zcfs.setText(item.optString("Number", ""));
			mHolder.qyzz.setText(item.optString("EquitytValue", ""));
			mHolder.time.setText(item.optString("CreateDateTime", ""));
			mHolder.cjjg.setText(item.optString("Amount", ""));
			
			// Re-registered on every bind, and each call replaces the previous listener. This is
			// harmless because the handler looks the row up by the clicked position.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// take the order id of the clicked row, not of the last bound one
					String mOrderId = itemJsonArray.optJsonObject(position,
							new JsonObject()).optString("OrderId", "");
					Intent intent = new Intent(TransferDetailActivity.this, OrderDetailsActivity.class);
					intent.putExtra("mOrderId", mOrderId);
					startActivity(intent);
				}
			});
			return view;
		}
	}
}
