/*
 * Shows the current user's messages in a paged list and lets the user switch between browsing and
 * a multi-select edit mode. In browse mode, tapping a row opens its Url in BrowserActivity and
 * sends a GET for that message. In edit mode, a panel with check-all and delete appears, and the
 * checked rows are posted for deletion. resetUI is the one place that clears checks, switches the
 * choice mode and asks the list to load again. onResume, the title button and a successful delete
 * all go through it. The nested adapter builds the paged request and draws each row according to
 * the list's choice mode.
 */
package com.ixvenor.zcf.module.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.SystemDisplay;
import cn.sharesdk.utils.ViewBinder;
import cn.sharesdk.view.AsyncListView;
import cn.sharesdk.view.CheckableLayout;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.ext.AsyncListJsonAdapter;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.utils.UIHelper;

/**   
 * 功能描述：我的消息
 * 文件名：ActivityMyMsgList.java   
 */

public class ActivityMyMsgList extends CustomTitleActivity implements View.OnClickListener {
	private AsyncListView mListView;
	private CheckBox mActionCheckAll;
	/**
	 * Panel holding the check-all box and delete button; visible only while the list is in
	 * multi-choice mode.
	 */
	private ViewGroup mActionPannel;

	@Override
	protected int getLayoutResId() {
		return R.layout.settings_my_msg_list_activity;
	}

	@Override
	public void IntialComponent(Bundle savedInstanceState) {
		super.IntialComponent(savedInstanceState);

		mActionPannel = (ViewGroup) mViewBinder.getView(R.id.mActionPannel);
		mActionCheckAll = (CheckBox) mViewBinder.getView(R.id.mActionCheckAll);
		mListView = (AsyncListView) mViewBinder.getView(R.id.mListView);
		mListView.setAdapter(new MyMsgListAdapter());
	}

	@Override
	public void IntialListener(Bundle savedInstanceState) {
		super.IntialListener(savedInstanceState);

		mViewBinder.getView(R.id.mActionDelete).setOnClickListener(this);
		mViewBinder.getView(R.id.mActionCheckAll).setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// In multi-choice mode the list has already toggled the tapped row before this
				// runs. Non-checkable rows are forced off, and the checkable ones are counted.
				if (mListView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE) {
					int shouldChecked = 0;
					for (int i = 0; i < mListView.getCount(); i++) {
						if (!mListView.isItemCheckable(i)) {
							mListView.setItemChecked(i, false);
						} else {
							shouldChecked++;
						}
					}
					// Check-all turns on only when every checkable row is checked. With 4
					// checkable rows, 4 checked ids turn it on and 3 turn it off. With no
					// checkable rows it stays off.
					mActionCheckAll.setChecked(shouldChecked > 0 && shouldChecked == mListView.getCheckedItemIds().length ? true : false);
				} else {
					// Browse mode: any missing Title, Url or Id falls back to an empty string.
					JsonObject detail = (JsonObject) parent.getItemAtPosition(position);
					BrowserActivity.startSelf(ActivityMyMsgList.this,
							detail.optString(MyMsgListAdapter.Key.Title, ""),
							detail.optString(MyMsgListAdapter.Key.Url, ""));

					JsonRequest request = new JsonRequest(HttpRequest.Method.GET,
							"/Messages/%s", detail.optString(MyMsgListAdapter.Key.Id, ""));
					// The reply goes to a plain JsonResponse, and its result is not used here.
					HttpClient.request(request, new JsonResponse());
				}

			}
		});
	}

	private void resetUI(boolean isCheckable) {
		// Choices are cleared before the mode changes, so checked positions from the old mode do
		// not carry over into the new one.
		mListView.clearChoices();
		mActionCheckAll.setChecked(false);
		mActionPannel.setVisibility(isCheckable ? View.VISIBLE : View.GONE);
		mListView.setChoiceMode(isCheckable ? AbsListView.CHOICE_MODE_MULTIPLE
				: AbsListView.CHOICE_MODE_NONE);
		mListView.loadMore(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The choice mode survives a pause, so resuming keeps the current mode and labels the
		// title button to match: 取消 in edit mode, 编辑 otherwise.
		boolean isCheckable = (mListView.getChoiceMode() != AbsListView.CHOICE_MODE_NONE);
		resetUI(isCheckable);
		title.init("我的消息", true, isCheckable ? "取消" : "编辑",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The mode is read again at click time rather than captured, then flipped.
						// The clicked title view is relabelled before the list is reset.
						boolean isCheckable = (mListView.getChoiceMode() != AbsListView.CHOICE_MODE_NONE);
						isCheckable = !isCheckable;
						((TextView) v).setText(isCheckable ? "取消" : "编辑");
						resetUI(isCheckable);
					}
				});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mActionCheckAll) {
			boolean isChecked = ((CheckBox) v).isChecked();
			// Check-all copies its new state onto each checkable row only; rows that cannot be
			// checked keep their state.
			for (int i = 0; i < mListView.getCount(); i++) {
				if (mListView.isItemCheckable(i)) {
					mListView.setItemChecked(i, isChecked);
				}
			}
		} else if (v.getId() == R.id.mActionDelete) {
			deleteOrders(mListView.getCheckedItemIds());
		}
	}

	private void deleteOrders(long[] mListPos) {
		StringBuffer sb = new StringBuffer("");
		// Each checked item id is used as a list position. Rows with no item or no Id are skipped.
		for (int i = 0; i < mListPos.length; i++) {
			JsonObject item = (JsonObject) mListView
					.getItemAtPosition((int) mListPos[i]);
			if (item != null) {
				String id = item.optString(MyMsgListAdapter.Key.Id, null);
				if (id != null) {
					sb.append("," + id);
				}
			}

		}
		// If nothing was collected, a toast is shown and no request is sent.
		if (sb.length() < 1) {
			UIHelper.showToast(this, "请选择要删除的房源");
			return;
		}

		// Ids are joined with a leading comma, so ids 7 and 9 give ",7,9"; dropping the first
		// character leaves "7,9".
		sb.deleteCharAt(0);
		JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/Users/%s/Messages",
				JsonRequest.getUser());

		request.addFormField("Id", sb.toString());
		// The progress dialog opened here is dismissed in onCompleted below.
		UIHelper.showDialog(this, "正在删除，请稍后");
		HttpClient.request(request, new JsonResponse() {
			@Override
			public void onCompleted(int responseCode, String responseText) {
				super.onCompleted(responseCode, responseText);
				UIHelper.dismissDialog();
			}

			@Override
			public void onFailure(int httpCode, String errorText) {
				super.onFailure(httpCode, errorText);
				UIHelper.showToast(ActivityMyMsgList.this, errorText);
			}

			@Override
			public void onSuccess(JsonObject responseData) {
				super.onSuccess(responseData);
				UIHelper.showToast(ActivityMyMsgList.this, "删除成功！");
				// After a delete the list stays in edit mode, with checks cleared and the list
				// reloaded.
				resetUI(true);
			}
		});
	}

	private static class MyMsgListAdapter extends AsyncListJsonAdapter {
		/**
		 * Constant names passed to optString or optInt as the field names of each message object.
		 */
		private enum Key {
			Id, Title, Url, Status, Image, Content, AddDate
		}

		protected final SystemDisplay sd = SystemDisplay.getInstance(null);
		/**
		 * Built once with the current user and reused for every page request.
		 */
		private JsonRequest request = new JsonRequest(HttpRequest.Method.GET,
				"/Users/%s/GetMessage", JsonRequest.getUser());

		public MyMsgListAdapter() {

		}

		@Override
		public JsonRequest getRequest(int position, int pageNum, int pageSize) {

			// The shared request is reset before its parameters are set again for this page.
			request.reset();

			request.setUrlParameter("messageCOMType", 1);
			request.setUrlParameter("messageType", 2);
			request.setUrlParameter("status", "all");

			// Paging goes by position and pageSize, used as offset and limit; pageNum is not used.
			request.setUrlParameter("offset", position);
			request.setUrlParameter("limit", pageSize);

			return request;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewBinder mBinder = null;
			// New rows get a ViewBinder stored as the tag; recycled rows reuse the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.settings_item_my_msg, null);
				mBinder = new ViewBinder(convertView);
				convertView.setTag(mBinder);
			}

			JsonObject item = getItem(position);
			// A missing item is replaced by an empty object, so the row shows "---" for title and
			// time.
			if (item == null)
				item = new JsonObject();

			mBinder = (ViewBinder) convertView.getTag();
			mBinder.getView(R.id.title, TextView.class).setText(
					item.optString(Key.Title, "---"));
			mBinder.getView(R.id.time, TextView.class).setText(
					item.optString(Key.AddDate, "---"));

			convertView.setId(position);

			// Recycled views keep their old checked state, so it is synced from the list for this
			// position.
			if (convertView instanceof Checkable) {
				((Checkable) convertView).setChecked(listView
						.isItemChecked(position));
			}

			boolean isMultiple = (listView.getChoiceMode() == AbsListView.CHOICE_MODE_MULTIPLE);
			if (isMultiple) {
				((CheckableLayout) convertView)
						.setCompoundDrawables(isMultiple ? R.drawable.widget_checkmark_ic_default
								: 0, 0, 0, 0);
			} else {
				// In browse mode, Status 1 shows the unread icon. Any other value, including a
				// missing Status (default 0), shows the read icon.
				int iStatus = item.optInt(Key.Status, 0);
				((CheckableLayout) convertView)
						.setCompoundDrawables(iStatus == 1 ? R.mipmap.unread
								: R.mipmap.read, 0, 0, 0);
			}

			return convertView;
		}
	}
}
