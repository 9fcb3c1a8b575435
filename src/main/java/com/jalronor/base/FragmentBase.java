package com.jalronor.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment made of the layout getViewId(): IntialComponent and IntialListener run on the new
 * view; with setCache(true) the view is kept and shown again. The listener hears when the view
 * is ready.
 */
public abstract class FragmentBase extends Fragment {

	public interface onLoadListener {
		void onFragmentLoaded();
	}

	private onLoadListener loadListener;
	private boolean cache;
	private View root;

	protected abstract int getViewId();

	protected void IntialComponent(View v, Bundle savedInstanceState) throws Exception {
	}

	protected void IntialListener(View v, Bundle savedInstanceState) throws Exception {
	}

	public SharedPreferences getSharedPreferences() {
		return getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
	}

	public void setCache(boolean cache) {
		this.cache = cache;
	}

	public void setOnLoadListener(onLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (cache && root != null) {
			if (root.getParent() instanceof ViewGroup) {
				((ViewGroup) root.getParent()).removeView(root);
			}
			return root;
		}
		root = inflater.inflate(getViewId(), container, false);
		try {
			IntialComponent(root, savedInstanceState);
			IntialListener(root, savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return root;
	}

	/**
	 * The listener hears once the view and the views a subclass binds are set.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (loadListener != null) {
			loadListener.onFragmentLoaded();
		}
	}
}
