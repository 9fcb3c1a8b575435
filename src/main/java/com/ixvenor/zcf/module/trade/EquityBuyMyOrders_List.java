/*
 * Lists the user's equity-transfer purchase orders, filtered by a status tab, with a live
 * countdown on unpaid orders and an edit mode that deletes checked orders. onResume and each tab
 * click go through reloadData, which picks the checked tab's status and asks the adapter to
 * reload. The adapter posts one paged request per page carrying that status and draws each row
 * from the returned JSON. The title-bar edit button switches the list between no-choice and
 * multiple-choice mode and shows the action panel. Only rows whose Status is "failed" can be
 * checked, and deleting posts their ids and then reloads. While multiple-choice mode is on, tab
 * clicks are ignored.
 */
package com.ixvenor.zcf.module.trade;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.SystemDisplay;
import cn.sharesdk.utils.ViewBinder;
import cn.sharesdk.view.AsyncListView;
import cn.sharesdk.view.CheckableLayout;
import cn.sharesdk.view.IconTextView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleFragment;
import com.ixvenor.zcf.core.ext.AsyncListJsonAdapter;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.views.ComTitleView;

public class EquityBuyMyOrders_List extends CustomTitleFragment implements OnClickListener{
	
	private ViewGroup mStatusPannel;
	/**
	 * Filled with every other child of the status panel (indices 0, 2, 4, 6), so the layout must
	 * keep the tabs at those positions. Each tab's tag holds the status string passed to the
	 * adapter.
	 */
	private IconTextView[] mStatusGroup = new IconTextView[4];
	private ViewGroup mActionPannel;
	private CheckBox mActionCheckAll;
	private AsyncListView mListView;
	/**
	 * The adapter is created with the fragment, so its status filter and loaded pages outlive each
	 * onResume.
	 */
	private MyOrderListAdapter mAdapter = new MyOrderListAdapter();

	@Override
	public View onCreateView(LayoutInflater inflater) {			
		return inflater.inflate(R.layout.trade_equity_buy_order_list, null);
	}

	@Override
	protected void IntialComponent(View v, Bundle savedInstanceState) {
		super.IntialComponent(v, savedInstanceState);
		
		mStatusPannel = (ViewGroup) v.findViewById(R.id.mStatusPannel);
		mActionPannel = (ViewGroup) v.findViewById(R.id.mActionPannel);
		mActionCheckAll = (CheckBox) v.findViewById(R.id.mActionCheckAll);
		
		mStatusGroup[0] = (IconTextView) mStatusPannel.getChildAt(0);
		mStatusGroup[1] = (IconTextView) mStatusPannel.getChildAt(2);
		mStatusGroup[2] = (IconTextView) mStatusPannel.getChildAt(4);
		mStatusGroup[3] = (IconTextView) mStatusPannel.getChildAt(6);
		
		mListView = (AsyncListView) v.findViewById(R.id.mListView);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void IntialListener(View v, Bundle savedInstanceState) {
		
		v.findViewById(R.id.mActionDelete).setOnClickListener(this);
		mActionCheckAll.setOnClickListener(this);
		
		for (int i = 0; i < mStatusGroup.length; i++) {
			mStatusGroup[i].setOnClickListener(this);
		}
		
		mListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In multiple-choice mode a tap has already toggled the row's check. The loop
				// unchecks any row that is not checkable and counts the checkable ones. Select-all
				// is then ticked only when every checkable row is checked: with 3 failed rows and
				// 2 checked, 3 != 2, so it stays off.
				if(mListView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE){
					
					int shouldChecked = 0;
					for (int i = 0; i < mListView.getCount(); i++) {
						if(!mListView.isItemCheckable(i)){
							mListView.setItemChecked(i, false);
						}else{
							shouldChecked++;
						}
					}
					mActionCheckAll.setChecked(shouldChecked > 0 && shouldChecked == mListView.getCheckedItemIds().length);
					
				}else{	
					
					// Outside edit mode a tap opens the detail page with the order's Id, or an
					// empty string when the Id is absent.
					JsonObject detail = (JsonObject) parent.getItemAtPosition(position);	

					Bundle mBundle = new Bundle();
					mBundle.putString("OrderID", detail.optString(MyOrderListAdapter.Key.Id, ""));

					startNewFragment(new EquityBuyMyOrders_Detail(), mBundle, true);
				}
			}
		});
	}
	
	// 重新获得数据
	private void reloadData(){
		// Choices are cleared before reloading so that checks tied to old positions do not carry
		// over to the new data. The first checked tab wins; if none is checked, the first tab is
		// checked and used.
		mListView.clearChoices();
		mActionCheckAll.setChecked(false);
		for (int i = 0; i < mStatusGroup.length; i++) {
			if(mStatusGroup[i].isChecked()){
				mAdapter.reload((String)mStatusGroup[i].getTag());
				return;
			}
		}
		mStatusGroup[0].setChecked(true);
		mAdapter.reload((String)mStatusGroup[0].getTag());
	}
	
	public void onResume() {
		super.onResume();
		reloadData();
		
		ComTitleView title = super.getMyTitle();
		if(title != null){
			// isActionMode returns 1, so the title gets the edit button. The list always starts
			// here with no choice mode and the panel hidden.
			int mActionMode = mAdapter.isActionMode();
			if(mActionMode == 0){
				mActionPannel.setVisibility(View.GONE);
				mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
				title.init("受让记录", true);
			}else{
				mActionPannel.setVisibility(View.GONE);
				mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
				title.init("受让记录", true, "编辑", new OnClickListener(){
					public void onClick(View v) {
						// The button's selected state is the edit flag: it drives the label, the
						// choice mode and the panel. getView reads the choice mode to decide on
						// the checkmark drawable, so choices are cleared and the list is loaded
						// again after each toggle.
						v.setSelected(!v.isSelected());
						((TextView)v).setText(v.isSelected()? "取消": "编辑");
						mListView.setChoiceMode(v.isSelected()? ListView.CHOICE_MODE_MULTIPLE: ListView.CHOICE_MODE_NONE);
						mActionPannel.setVisibility(v.isSelected() ? View.VISIBLE: View.GONE);
						mListView.clearChoices();
						mListView.loadMore(0);
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.mActionCheckAll) {
			
			// Select-all copies its own state only onto checkable rows, so non-failed orders never
			// become checked.
			boolean checked = ((CheckBox) v).isChecked();
			for (int i = 0; i < mListView.getCount(); i++) {
				if (mListView.isItemCheckable(i)) {
					mListView.setItemChecked(i, checked);
				}
			}
			
		} else if (v.getId() == R.id.mActionDelete) {

			// Checked item ids are treated as positions, because the adapter's ids equal row
			// positions.
			deleteOrders(mListView.getCheckedItemIds());

		} else if (v instanceof IconTextView && mListView.getChoiceMode() == ListView.CHOICE_MODE_NONE) {
			
			// Makes the clicked tab the only checked one; reloadData then finds it and reloads
			// with its tag.
			for (int i = 0; i < mStatusGroup.length; i++) {
				mStatusGroup[i].setChecked(mStatusGroup[i] == v);
			}
			
			reloadData();
		}
	}
	
	/**
	 * 	删除选中的订单
	 * @param mListPos
	 */
	private void deleteOrders(long[] mListPos){
		// Ids are joined by adding a leading comma to each and then dropping the first character.
		// For example, ids 12 and 15 give ",12,15" and then "12,15". Rows that are missing or have
		// no Id are skipped; if nothing is left, a toast is shown and no request is sent.
		StringBuffer sb = new StringBuffer("");
		for (int i = 0; i < mListPos.length; i++) {
			JsonObject item = mAdapter.getItem((int)mListPos[i]);
			if(item != null){
				String id = item.optString(MyOrderListAdapter.Key.Id, null);
				if(id != null){
					sb.append("," + id );
				}
			}
		}
		if(sb.length() < 1){
			UIHelper.showToast(getActivity(), "请选择要删除的数据");
			return;
		}
		sb.deleteCharAt(0);

		JsonRequest request = new JsonRequest(cn.sharesdk.net.HttpRequest.Method.POST, "/OrderEquitytTransfer/RemoveOrder");
		request.setFormField("Id",  sb.toString());
		// The progress dialog is dismissed in onCompleted. A successful delete also reloads the
		// list, which clears the choices.
		UIHelper.showDialog(getActivity(), "正在删除，请稍后");
		HttpClient.request(request, new JsonResponse(){
			@Override
			public void onCompleted(int responseCode, String responseText) {
				super.onCompleted(responseCode, responseText);
				UIHelper.dismissDialog();
			}
			@Override
			public void onFailure(int httpCode, String errorText) {
				super.onFailure(httpCode, errorText);
				UIHelper.showToast(getActivity(), errorText);
			}	
			@Override
			public void onSuccess(JsonObject responseData) {
				super.onSuccess(responseData);
				UIHelper.showToast(getActivity(), "删除成功！");
				reloadData();
			}
		});
	}
	
	/**
	 * 	订单列表 /OrderEquitytTransfer/GetDatas
	 */
	private static class MyOrderListAdapter extends AsyncListJsonAdapter{
		
		/**
		 * Screen density is used to scale the badge stroke width and corner radius.
		 */
		protected final SystemDisplay sd = SystemDisplay.getInstance(null);
		private JsonRequest request = new JsonRequest(cn.sharesdk.net.HttpRequest.Method.POST, "/OrderEquitytTransfer/GetDatas");
		private String mStatus = "all"; 
		/**
		 * Message 1 updates the countdown text on every visible row whose tv4 tag is a Long target
		 * time. removeMessages(1) merges the repeated triggers that come from getView, so only one
		 * pending tick exists. The loop repeats every 500 ms while at least one row still has time
		 * left, and stops when none do or the list is detached.
		 */
		private Handler mCountdownHandler = new Handler(){
			private synchronized boolean updateTime(){
				boolean hasUpdated = false;
				if(listView != null && listView.getParent() != null){
					int updateCnt = 0;
					for (int i = 0; i < listView.getChildCount(); i++) {
						TextView child = (TextView)listView.getChildAt(i).findViewById(R.id.tv4);
						if(child != null && child.getTag() instanceof Long){
							Long targetTime = (Long)child.getTag();
							if(targetTime != null){
								// For example, a target 3,725,000 ms ahead gives 3725 s and the
								// text 01:02:05. Hours are taken modulo one day, so 90000 s shows
								// as 01:00:00. A negative value leaves the text unchanged and does
								// not count toward keeping the loop alive.
								long mRemainingTime = (targetTime - System.currentTimeMillis()) / 1000;
								if(mRemainingTime >= 0){
									long hours = mRemainingTime % (86400) / 3600;
									long minutes = mRemainingTime % 3600 / 60;
									long seconds = mRemainingTime % 60 / 1;
									child.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
									updateCnt ++ ;
								}
							}
						}
					}	
					hasUpdated = updateCnt > 0;
				}
				return hasUpdated;
			}
			
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 1){
					removeMessages(1);
					if(updateTime()){
						sendEmptyMessageDelayed(1, 500);
					}
				}
			}
		};
		
		public void reload(String mStatus){
			// matches() must match the whole string, so only these four exact values pass; null or
			// anything else falls back to "all". Choices are cleared because positions will
			// change.
			this.mStatus = (mStatus == null || !mStatus.matches("unpay|paid|failed|all"))? "all": mStatus;
			if(listView != null){
				listView.clearChoices();
			}
			super.reload();
		}

		public int isActionMode(){
			return 1;
		}

		@Override
		public JsonRequest getRequest(int position, int pageNum, int pageSize) {
			request.reset();
			request.setFormField("PageIndex", pageNum);
			request.setFormField("PageSize", pageSize);
			request.setFormField("Status", mStatus);
			return request;
		}

		// id = position
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.plan_item_myorders_detail, null);
				ViewBinder mBinder = new ViewBinder(convertView);
				convertView.setTag(mBinder);
				
			}
			// Rows alternate white and light gray by position parity: even rows are white.
			int colorThemeHex = position % 2 == 0? 0xffffffff: 0xfff5f5f5;
			convertView.setBackgroundColor(colorThemeHex);
			
			ViewBinder mBinder = (ViewBinder)convertView.getTag();
			JsonObject item = super.getItem(position);
			
			// 标题
			mBinder.getView(R.id.tv1, TextView.class).setText(item.optString(Key.Title, ""));
			// 金额
			mBinder.getView(R.id.tv2, TextView.class).setText(item.optDouble(Key.Amount, 0.0) + "");
			// 订单时间
			mBinder.getView(R.id.tv3, TextView.class).setText(item.optString(Key.CreateDateTime, ""));

			// The Cash text picks the badge style. "立即支付" shows the countdown and a filled red
			// badge. Every other value hides the countdown and gets an outlined badge in its own
			// color, with dark gray as the fallback.
			String mOrderCash = item.optString(Key.Cash, "").trim();
			// 计时器
			TextView tv4 = mBinder.getView(R.id.tv4, TextView.class);

			TextView tv5 = mBinder.getView(R.id.tv5, TextView.class);
			if(mOrderCash.equals("立即支付")){
				tv4.setVisibility(View.VISIBLE);
				// The target time is the item's BaselineTime plus RemainingTime seconds in
				// milliseconds, so 120 seconds gives a target 120000 ms after the baseline.
				// Sending message 1 starts the countdown loop if it is idle.
				tv4.setTag(item.BaselineTime  + item.optLong(Key.RemainingTime, 0) * 1000);
				mCountdownHandler.sendEmptyMessage(1);
				
				// 支付状态
				int colorRed = 0xffe70044;
				GradientDrawable d = new GradientDrawable();
				d.setStroke((int)sd.density, colorRed);
				d.setColor(colorRed);
				d.setCornerRadius((int)(5 * sd.density));
				tv5.setBackgroundDrawable(d);
				tv5.setTextColor(0xffffffff);
				tv5.setText(mOrderCash);
			}
			else if(mOrderCash.matches("凑钱成功")){
				tv4.setVisibility(View.GONE);
				// Clearing the tag matters because rows are recycled: otherwise the handler would
				// keep writing an old countdown into a hidden view.
				tv4.setTag(null);
				
				// 支付状态
				int colorRed = 0xffdc2f2f;
				GradientDrawable d = new GradientDrawable();
				d.setStroke((int)sd.density, colorRed);
				d.setCornerRadius((int)(5 * sd.density));
				tv5.setBackgroundDrawable(d);
				tv5.setTextColor(colorRed);
				tv5.setText(mOrderCash);
			}
			else if(mOrderCash.matches("待兑付")){
				tv4.setVisibility(View.GONE);
				tv4.setTag(null);
				
				// 支付状态
				int colorRed = 0xff84adce;
				GradientDrawable d = new GradientDrawable();
				d.setStroke((int)sd.density, colorRed);
				d.setCornerRadius((int)(5 * sd.density));
				tv5.setBackgroundDrawable(d);
				tv5.setTextColor(colorRed);
				tv5.setText(mOrderCash);
			}
			else if(mOrderCash.matches("延期兑付")){
				tv4.setVisibility(View.GONE);
				tv4.setTag(null);
				
				// 支付状态
				int colorOrange = 0xffe46b00;
				GradientDrawable d = new GradientDrawable();
				d.setStroke((int)sd.density, colorOrange);
				d.setCornerRadius((int)(5 * sd.density));
				tv5.setBackgroundDrawable(d);
				tv5.setTextColor(colorOrange);
				tv5.setText(mOrderCash);
			}
			else if(mOrderCash.equals("已兑付")){
				tv4.setVisibility(View.GONE);
				tv4.setTag(null);
				
				// 支付状态
				int colorGreen = 0xff81ad75;
				GradientDrawable d = new GradientDrawable();
				d.setStroke((int)sd.density, colorGreen);
				d.setCornerRadius((int)(5 * sd.density));
				tv5.setBackgroundDrawable(d);
				tv5.setTextColor(colorGreen);
				tv5.setText(mOrderCash);
			}
			else{
				tv4.setVisibility(View.GONE);
				tv4.setTag(null);
				
				// 支付状态
				int colorGray = 0xff3d3d3d;
				GradientDrawable d = new GradientDrawable();
				d.setStroke((int)sd.density, colorGray);
				d.setCornerRadius((int)(5 * sd.density));
				tv5.setBackgroundDrawable(d);
				tv5.setTextColor(colorGray);
				tv5.setText(mOrderCash);
			}
			
			// Recycled rows must have their checked state restored from the list, and the view id
			// is set to the row position.
			convertView.setId(position);
			if(convertView instanceof Checkable){
				((Checkable)convertView).setChecked(listView.isItemChecked(position));
			}
			
			// The left checkmark drawable exists only in multiple-choice mode, and it is visible
			// only for failed orders. INVISIBLE keeps its space so the rows stay aligned. The
			// right arrow is always set.
			String mOrderStatus = item.optString(Key.Status, "").trim();
			boolean isMultiple = listView.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE;
			boolean canDelete = mOrderStatus.equals("failed");
			
			((CheckableLayout)convertView).setCompoundDrawables(
					isMultiple? com.ixvenor.zcf.R.drawable.widget_checkmark_ic_default: 0, 
					0, 
					R.mipmap.arrow_right, 
					0
			);
			((CheckableLayout)convertView).setCompoundDrawablesVisible(
					canDelete? View.VISIBLE: View.INVISIBLE, 
					0, 
					0, 
					0
			);
			
			return convertView;
		}	
		
		@Override
		public boolean isCheckable(int position) {
			JsonObject item = getItem(position);
			boolean canDelete = item != null && item.optString(Key.Status, "").trim().equals("failed");
			return canDelete && super.isCheckable(position);
		}
		
		/**
		 * The constants are passed straight to the JsonObject opt methods as field keys, so their
		 * names must match the server's field names.
		 */
		private enum Key{
			Id,
			Title, // 标题
			CreateDateTime, // 创建时间
			Status, // 状态
			RemainingTime, // 剩余支付时间
			ServerCurrentTime, // 服务时间
			CompleteAt,
			Amount, // 金额
			Cash // 支付状态
		}
	}
}
