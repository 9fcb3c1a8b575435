package com.ixvenor.zcf.module.trade;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;

import cn.sharesdk.view.SwipeRefreshWebView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleFragment;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.utils.DownloadTask;
import com.ixvenor.zcf.views.ComTitleView;

public class EquityBuyMyOrders_Protocol extends CustomTitleFragment {
	
	protected SwipeRefreshWebView mWebView;
	protected String mTitle;
	protected String mViewUrl;
	protected String mDownloadUrl;
	
	/**
	 * The fields are set directly on the new fragment. The title may be null; the download link is
	 * only used when the title-bar button is pressed.
	 */
	public static EquityBuyMyOrders_Protocol newInstance(String mTitle, String mViewUrl, String mDownloadUrl){
		EquityBuyMyOrders_Protocol fragment = new EquityBuyMyOrders_Protocol();
		fragment.mTitle = mTitle;
		fragment.mViewUrl = mViewUrl;
		fragment.mDownloadUrl = mDownloadUrl;
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater) {
		mWebView = new SwipeRefreshWebView(getActivity());
		return mWebView;
	}
	
	@Override
	protected void IntialComponent(View v, Bundle savedInstanceState) {
		super.IntialComponent(v, savedInstanceState);
		// The page is loaded with the same HTTP headers as the JSON requests.
		mWebView.loadUrl(mViewUrl, JsonRequest.getHttpHeader());
	}
	
	@Override
	protected void IntialTitleView(ComTitleView mComTitleView) {
		super.IntialTitleView(mComTitleView);
		mComTitleView.init(
				mTitle == null? "": mTitle, 
				true, 
				R.mipmap.ic_dowload, 
				new OnClickListener(){
					public void onClick(View view) {
						DownloadTask.startDownload(mTitle + ".pdf", mDownloadUrl, null);
					}
				}
		);
	}

	public boolean onBackPressed() {
		// Returns false when there is no web view. Otherwise the web view decides whether it
		// handles back.
		return mWebView != null && mWebView.onBackPressed();
	}
}
