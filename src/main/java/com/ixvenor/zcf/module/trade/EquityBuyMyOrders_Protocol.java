/*
 * Shows a protocol document in a pull-to-refresh web view, with a title-bar button that downloads
 * it as a PDF. newInstance stores the title, view URL and download URL both in fields and in the
 * fragment arguments. readArguments copies them back from the arguments before the component and
 * the title are set up. Back presses go to the web view first.
 */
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
	 * The fields are set on the new fragment and kept in its arguments. The title may be null; the download link is
	 * only used when the title-bar button is pressed.
	 */
	public static EquityBuyMyOrders_Protocol newInstance(String mTitle, String mViewUrl, String mDownloadUrl){
		EquityBuyMyOrders_Protocol fragment = new EquityBuyMyOrders_Protocol();
		fragment.mTitle = mTitle;
		fragment.mViewUrl = mViewUrl;
		fragment.mDownloadUrl = mDownloadUrl;
		Bundle args = new Bundle();
		args.putString("title", mTitle);
		args.putString("viewUrl", mViewUrl);
		args.putString("downloadUrl", mDownloadUrl);
		fragment.setArguments(args);
		return fragment;
	}
	
	private void readArguments() {
		Bundle args = getArguments();
		if (args != null) {
			mTitle = args.getString("title");
			mViewUrl = args.getString("viewUrl");
			mDownloadUrl = args.getString("downloadUrl");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater) {
		mWebView = new SwipeRefreshWebView(getActivity());
		return mWebView;
	}
	
	@Override
	protected void IntialComponent(View v, Bundle savedInstanceState) {
		// Refilling the fields from the arguments means a fragment re-created without newInstance
		// still has its URLs. The page is loaded with the same HTTP headers that JSON requests
		// use.
		readArguments();
		super.IntialComponent(v, savedInstanceState);
		mWebView.loadUrl(mViewUrl, JsonRequest.getHttpHeader());
	}
	
	@Override
	protected void IntialTitleView(ComTitleView mComTitleView) {
		readArguments();
		super.IntialTitleView(mComTitleView);
		mComTitleView.init(
				mTitle == null? "": mTitle, 
				true, 
				R.mipmap.ic_dowload, 
				new OnClickListener(){
					public void onClick(View view) {
						// The file name is the title plus ".pdf"; a null title gives "null.pdf"
						// through string concatenation.
						DownloadTask.startDownload(mTitle + ".pdf", mDownloadUrl, null);
					}
				}
		);
	}

	public boolean onBackPressed() {
		// Returns false when the web view does not exist or does not handle the press, leaving it
		// to the host.
		return mWebView != null && mWebView.onBackPressed();
	}
}
