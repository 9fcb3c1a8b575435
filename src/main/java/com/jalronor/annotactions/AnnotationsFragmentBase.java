/*
 * The lifecycle drives it: onCreate takes back the saved bundle, onCreateView inflates the layout,
 * onActivityCreated runs afterView and then onLoaded, and onSaveInstanceState stores the bundle
 * under one key. The other methods are shortcuts to the view and the host activity, and they work
 * only while the fragment is attached and has its view.
 */
package com.jalronor.annotactions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * A fragment made of the layout getViewId(): afterView runs on its view, then onLoaded.
 * getSaveInstance() holds values kept with the fragment's saved state.
 */
public abstract class AnnotationsFragmentBase extends Fragment {
	private static final String SAVE_KEY = "AnnotationsFragmentBase.save";

	private Bundle saveInstance = new Bundle();

	protected abstract int getViewId();

	protected void afterView(View v) throws Exception {
	}

	protected void onLoaded() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a fresh start, or when nothing was stored under the key, the empty bundle from the
		// field stays.
		if (savedInstanceState != null && savedInstanceState.getBundle(SAVE_KEY) != null) {
			saveInstance = savedInstanceState.getBundle(SAVE_KEY);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(getViewId(), container, false);
	}

	/**
	 * Runs after onViewCreated, so views a subclass binds there are set.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			afterView(getView());
		} catch (Exception e) {
			e.printStackTrace();
			// A failing afterView is only logged, and onLoaded is then skipped.
			return;
		}
		onLoaded();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBundle(SAVE_KEY, saveInstance);
	}

	public Bundle getSaveInstance() {
		return saveInstance;
	}

	public String getSaveString(String key) {
		return saveInstance.getString(key);
	}

	public Intent getIntent() {
		return getActivity().getIntent();
	}

	public View findViewById(int id) {
		return getView().findViewById(id);
	}

	public SharedPreferences getSharedPreferences() {
		// The file is named after the package, the same one ActivityBase and FragmentBase open.
		return getActivity().getSharedPreferences(getActivity().getPackageName(), Context.MODE_PRIVATE);
	}

	public void toast(String text) {
		if (getActivity() != null && !TextUtils.isEmpty(text)) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}
}
