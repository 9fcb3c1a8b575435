/*
 * Makes a SwipeRefreshWebView the fragment's whole view, loads a URL with the headers from
 * JsonRequest.getHttpHeader, and puts the title in the title bar. newInstance stores the title and
 * URL both as fields and as arguments. readArguments reads the Bundle again before each use, so
 * the values come back when the system recreates the fragment and the fields start empty.
 */
package com.ixvenor.zcf.module.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.sharesdk.view.SwipeRefreshWebView;

import com.ixvenor.zcf.core.CustomTitleFragment;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.views.ComTitleView;

public class RefreshWebFragment extends CustomTitleFragment {
    public static RefreshWebFragment newInstance(String mTitle, String mUrl) {
        RefreshWebFragment fragment = new RefreshWebFragment();
        fragment.mTitle = mTitle;
        fragment.mUrl = mUrl;
        Bundle args = new Bundle();
        args.putString("title", mTitle);
        args.putString("url", mUrl);
        fragment.setArguments(args);
        return fragment;
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            mTitle = args.getString("title");
            mUrl = args.getString("url");
        }
    }

    protected SwipeRefreshWebView mWebView;

    protected String mUrl, mTitle;

    public View onCreateView(LayoutInflater inflater) {
        mWebView = new SwipeRefreshWebView(getActivity());
        return mWebView;
    }

    protected void IntialComponent(View v, Bundle savedInstanceState) {
        // Arguments are read before the super call, so mUrl is set again by the time loadUrl runs.
        readArguments();
        super.IntialComponent(v, savedInstanceState);
        mWebView.loadUrl(mUrl, JsonRequest.getHttpHeader());
    }

    @Override
    protected void IntialTitleView(ComTitleView mComTitleView) {
        readArguments();
        super.IntialTitleView(mComTitleView);
        mComTitleView.init(mTitle == null ? "" : mTitle, true);
    }

    public boolean onBackPressed() {
        // Returns false while the web view is not yet created, so the host activity handles the
        // back press itself.
        return mWebView != null && mWebView.onBackPressed();
    }
}
