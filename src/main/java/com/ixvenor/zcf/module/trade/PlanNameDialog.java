/*
 * Shows a bottom-anchored, dimmed panel dialog that lists plan titles loaded from GetInfo. Tapping
 * a title passes that row's JSON object to the ReturnData callback held in the static rd field. rd
 * must be set through setReturnData before any row is tapped, and because it is static, the last
 * dialog to set it decides the callback for every instance.
 */
package com.ixvenor.zcf.module.trade;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.ViewBinder;
import cn.sharesdk.view.AsyncListView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.ext.AsyncListJsonAdapter;
import com.ixvenor.zcf.core.http.JsonRequest;

public class PlanNameDialog extends Dialog {
	private AsyncListView mListView;
	private ImageView close;
	private PlanListAdapter mPlanListAdapter = new PlanListAdapter();
	/**
	 * Static so that the static nested adapter can reach the callback without an outer instance.
	 */
	public static ReturnData rd;
	public PlanNameDialog(Context context) {
		super(context, android.R.style.Theme_Panel);
		super.setCancelable(true);
		super.setCanceledOnTouchOutside(true);
		
		Window mWindow = getWindow();
		mWindow.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mWindow.setWindowAnimations(android.R.style.Animation_InputMethod);
		super.setContentView(R.layout.trade_dialog_plan_name);
		
		// These attributes are applied after setContentView: full width, content height, pinned to
		// the bottom centre, with the content behind dimmed to 0.6.
		WindowManager.LayoutParams p = mWindow.getAttributes();
		p.width = ViewGroup.LayoutParams.MATCH_PARENT;
		p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		p.dimAmount = 0.6F;
		p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		mWindow.setAttributes(p);
		
		close = (ImageView) findViewById(R.id.close);
		mListView = (AsyncListView) findViewById(R.id.mListView);
		mListView.setAdapter(mPlanListAdapter);
		mListView.loadMore(0);

		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			dismiss();
				
			}
		});

	}
	
	public void setReturnData(ReturnData data) {
		rd = data;
	}

	public interface ReturnData {
		void clik(JsonObject data);
	}

	
	/**
	 * Loads rows through AsyncListJsonAdapter and renders each JSON item's "Title".
	 */
	public static class PlanListAdapter extends AsyncListJsonAdapter {
		protected JsonRequest request = null;

		@Override
		public JsonRequest getRequest(int position, int pageNum, int pageSize) {
			// The request is built once and reused for every call, so pageNum and pageSize are not
			// added to it.
			if (request == null) {
				request = new JsonRequest(HttpRequest.Method.POST,
						"/PersonalEquitytTransferOrder/GetInfo");
			}
			return request;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if(view == null){
				view = LayoutInflater.from(getContext()).inflate(R.layout.trade_sell_plan_name_dialog_item, null);
				ViewBinder mBinder = new ViewBinder(view);
				view.setTag(mBinder);
			}
			Object tag = view.getTag();
			ViewBinder mBinder = (ViewBinder) tag;
			final JsonObject item = super.getItem(position);
			((TextView) view).setText(item.optString("Title", ""));
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					rd.clik(item);
					
				}
			});
			return view;
		}

	}
}
