/*
 * Lists plans and their orders in an expandable list and returns the chosen order's calculated
 * transfer data to the calling activity. IntialComponent starts a POST to GetInfo and wires the
 * adapter, and the "Datas" array from the response becomes the adapter's groups, with each group's
 * "OrderNumberList" as its children. Binding a child row sends a GetCalculationData request and
 * shows the order number with its transfer count. Tapping a child repeats that request and puts
 * the fields of the response into an Intent with result code 200, then finishes. A progress dialog
 * is shown for each request and dismissed in onCompleted.
 */
package com.ixvenor.zcf.module.trade;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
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

/**
 * @DESC: 计划订单
 *
 */
public class PlanIndentActivity extends CustomTitleActivity {
	private ExpandableListView expandableListView;
	private ExpandableListAdapter adapter;
	private JsonArray titleCountList;

	@Override
	protected int getLayoutResId() {
		return R.layout.trage_sell_activity_selection_plan;
	}

	@Override
	public void IntialComponent(Bundle savedInstanceState) {
		super.IntialComponent(savedInstanceState);
		loadData();
		expandableListView = (ExpandableListView) findViewById(R.id.list);
		adapter = new ExpandableListAdapter();
		expandableListView.setAdapter(adapter);
		// Returning true consumes every group click, so groups stay expanded as setData left them
		// and cannot be collapsed by tapping.
		expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				return true;
			}
		});
	}

	@Override
	public void IntialListener(Bundle savedInstanceState) {
		super.IntialListener(savedInstanceState);
	}

	 JsonObject responseData;

	private void setDate(JsonObject responseData) {
		this.responseData = responseData;

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Posts with no form fields; the dialog shown here is closed in onCompleted whether the call
	 * succeeds or fails. A missing "Datas" key yields an empty array, so the list just shows no
	 * groups.
	 */
	private void loadData() {
		JsonRequest request = new JsonRequest(HttpRequest.Method.POST,
				"/PersonalEquitytTransferOrder/GetInfo");
		UIHelper.showDialog(this, "正在请求数据，请稍后");
		HttpClient.request(request, new JsonResponse() {
			public void onCompleted(int responseCode, String responseText) {
				super.onCompleted(responseCode, responseText);
				UIHelper.dismissDialog();
			}

			public void onFailure(int httpCode, String errorText) {
				super.onFailure(httpCode, errorText);
			}

			public void onSuccess(JsonObject responseData) {
				super.onSuccess(responseData);
				titleCountList = responseData.optJsonArray("Datas",
						new JsonArray());
				adapter.setData(titleCountList);
				Log.d("test", titleCountList.toString());
			}
		});
	}

	/**
	 * Groups are the objects in titleCountList, and children are the entries of each group's
	 * "OrderNumberList". groupItem, numberList and childItem are scratch fields shared by
	 * getChildrenCount, getChildView and getGroupView, and each call overwrites them.
	 */
	class ExpandableListAdapter extends BaseExpandableListAdapter {
		private JsonObject responseData;
		private JsonArray titleCountList = new JsonArray();
		private JsonArray numberList;
		private JsonObject childItem;
		private JsonObject groupItem;
		private String mId, title,mAnnualYield, mPlanDay,
				mSurplusDays, mEquitytOriginalValue, mPrice, mTransferCount,
				mTransferMoney;

		public ExpandableListAdapter() {
		}

		/**
		 * Expands group indexes 0 to size-1 before notifying, so every group in a new data set is
		 * shown open.
		 */
		public void setData(JsonArray jsonArray) {
			this.titleCountList = jsonArray == null ? new JsonArray() : jsonArray;
			for (int i = 0; i < jsonArray.size(); i++) {
				expandableListView.expandGroup(i);
			}
			super.notifyDataSetChanged();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Reads from the OrderNumberList of the group at groupPosition.
			return titleCountList.optJsonObject(groupPosition, new JsonObject())
					.optJsonArray("OrderNumberList", new JsonArray()).get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Every bind sends a network request, including rebinding when rows are scrolled or
		 * recycled. Values are copied into final locals because the anonymous callbacks run later,
		 * when the shared groupItem/numberList fields may already hold another group's data.
		 */
		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ChildViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.child_item, null);
				holder = new ChildViewHolder();
				holder.ddbh_tv = (TextView) convertView
						.findViewById(R.id.ddbh_tv);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			groupItem = titleCountList.optJsonObject(groupPosition,
					new JsonObject());
			numberList = groupItem.optJsonArray("OrderNumberList",
					new JsonArray());
			childItem = numberList.optJsonObject(childPosition,
					new JsonObject());
			final String orderNumber = childItem.optString("OrderNumber", "");
			final String orderId = childItem.optString("OrderId", "");
			final String count = childItem.optString("Count", "");
			final String planId = groupItem.optString("PlanId", "");
			// Captured here because numberList is reassigned by the next getChildrenCount or
			// getChildView call, and the click callback must send this row's own group list.
			final JsonArray groupNumberList = numberList;
			final String groupTitle = groupItem.optString("Title", "");
			JsonRequest request = new JsonRequest(HttpRequest.Method.POST,
					"/PersonalEquitytTransferOrder/GetCalculationData");
			request.setFormField("PlanId", planId);
			request.setFormField("OrderId", orderId);
			// Percentage is always sent as 0, and Number carries the child's "Count" string.
			request.setFormField("Percentage", 0);
			request.setFormField("Number", count);

			UIHelper.showDialog(PlanIndentActivity.this, "正在请求数据，请稍后");
			final ChildViewHolder holder1 = holder;
			// A fresh token tags the TextView for this bind. If the view is recycled and bound
			// again before the response arrives, the tag changes and the stale response is ignored
			// at the check below.
			final Object bindToken = new Object();
			holder1.ddbh_tv.setTag(bindToken);
			HttpClient.request(request, new JsonResponse() {
				public void onCompleted(int responseCode, String responseText) {
					super.onCompleted(responseCode, responseText);
					UIHelper.dismissDialog();
				}

				public void onFailure(int httpCode, String errorText) {
					super.onFailure(httpCode, errorText);
				}

				public void onSuccess(JsonObject responseData) {
					super.onSuccess(responseData);
					JsonObject mData = responseData.optJsonObject("Data",
							new JsonObject());
					String mTransferCount = mData
							.optString("TransferCount", "");
					if (holder1.ddbh_tv.getTag() == bindToken) {
						// For example, OrderNumber "A1" with TransferCount "3" shows "A1---3份".
						holder1.ddbh_tv.setText(orderNumber + "---" + mTransferCount
								+ "份");
					}
				}
			});
			// Sends the same calculation request again rather than reusing the bound result. Only
			// the success path closes this screen, and a failure leaves the user on the list.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					JsonRequest request = new JsonRequest(HttpRequest.Method.POST,
							"/PersonalEquitytTransferOrder/GetCalculationData");
					request.setFormField("PlanId", planId);
					request.setFormField("OrderId", orderId);
					request.setFormField("Percentage", 0);
					request.setFormField("Number", count);

					UIHelper.showDialog(PlanIndentActivity.this, "正在请求数据，请稍后");
					HttpClient.request(request, new JsonResponse() {
						public void onCompleted(int responseCode,
								String responseText) {
							super.onCompleted(responseCode, responseText);
							UIHelper.dismissDialog();
						}

						public void onFailure(int httpCode, String errorText) {
							super.onFailure(httpCode, errorText);
						}

						public void onSuccess(JsonObject responseData) {
							super.onSuccess(responseData);
							JsonObject mData = responseData.optJsonObject(
									"Data", new JsonObject());
							/** 年化收益 **/
							mAnnualYield = mData.optString("AnnualYield", "");
							/** 计划周期 **/
							mPlanDay = mData.optString("PlanDay", "");
							/** 剩余天数 **/
							mSurplusDays = mData.optString("SurplusDays", "");
							// Equity original value, sent back as "equitytOriginalValue".
							mEquitytOriginalValue = mData.optString(
									"EquitytOriginalValue", "");
							/** 价格 **/
							mPrice = mData.optString("Price", "");
							/** 份数 **/
							mTransferCount = mData
									.optString("TransferCount", "");
							/** 总金额 **/
							mTransferMoney = mData
									.optString("TransferMoney", "");
							mId = mData.optString("Id", "");
							mData.optString("Id", "");

							Intent intent = new Intent();
							intent.putExtra("Id", mId);
							// numberList and title belong to the group of the tapped child.
							intent.putExtra("numberList", groupNumberList);
							intent.putExtra("title", groupTitle);
							intent.putExtra("AnnualYield", mAnnualYield);
							intent.putExtra("planDay", mPlanDay);
							intent.putExtra("surplusDays", mSurplusDays);
							intent.putExtra("equitytOriginalValue",
									mEquitytOriginalValue);
							intent.putExtra("price", mPrice);
							intent.putExtra("transferCount", mTransferCount);
							intent.putExtra("transferMoney", mTransferMoney);
							intent.putExtra("orderId", orderId);
							// The caller receives result code 200 with these extras. The "orderId"
							// extra is the tapped child's own OrderId, not the Id from the
							// calculation response.
							setResult(200, intent);
							PlanIndentActivity.this.finish();
						}
					});
				}

			});
			return convertView;
		}

		/**
		 * Returns 0 for a group without "OrderNumberList", because the empty default array is
		 * used.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			groupItem = titleCountList.optJsonObject(groupPosition,
					new JsonObject());
			numberList = groupItem.optJsonArray("OrderNumberList",
					new JsonArray());
			return numberList.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return titleCountList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return titleCountList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.group_item, null);
				holder = new GroupViewHolder();
				holder.jhmc_tv = (TextView) convertView
						.findViewById(R.id.jhmc_tv);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			 // Missing "Title" shows as an empty string.
			 groupItem = titleCountList.optJsonObject(groupPosition,
					new JsonObject());
			 // Kept in a field shared by the adapter.
			 title = groupItem.optString("Title", "");
			holder.jhmc_tv.setText(title);
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Cached in the group row's tag so that recycled rows skip findViewById.
	 */
	class GroupViewHolder {
		public TextView jhmc_tv;
		public ImageView tv_shang;
	}

	/**
	 * Cached in the child row's tag. Its TextView also carries the bind token used to drop stale
	 * responses.
	 */
	class ChildViewHolder {
		public TextView ddbh_tv;
		public ImageView tv;
	}
}
