/*
 * Keeps a Bundle of screen values that survives recreation. onSaveInstanceState stores it under
 * SAVE_KEY, onCreate takes it back, and subclasses fill and read it through getSaveInstance and
 * getSaveString.
 */
package com.ixvenor.zcf.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.views.ComTitleView;

/**
 * The older screens' activity: the title bar (R.id.title) of its layout, fragments shown with
 * replace, and getSaveInstance() values kept with the saved state.
 */
public abstract class ActivityBase extends com.jalronor.base.ActivityBase {
	private static final String SAVE_KEY = "ActivityBase.save";

	protected ComTitleView title;
	private Bundle saveInstance = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, so anything run during that call, such as restored
		// fragments, already sees the saved values.
		if (savedInstanceState != null && savedInstanceState.getBundle(SAVE_KEY) != null) {
			saveInstance = savedInstanceState.getBundle(SAVE_KEY);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The same Bundle object is stored, so values must be put into it before this point to be
		// kept.
		outState.putBundle(SAVE_KEY, saveInstance);
	}

	@Override
	protected void superInit() {
		title = (ComTitleView) findViewById(R.id.title);
	}

	public Bundle getSaveInstance() {
		return saveInstance;
	}

	public String getSaveString(String key) {
		// Null when the key was never put.
		return saveInstance.getString(key);
	}

	public String getUserName() {
		return AppPreference.I().getAccount();
	}

	public void replace(int containerId, Fragment fragment) {
		// commit() schedules the swap rather than doing it at once, and throws
		// IllegalStateException if called after the state is saved.
		getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
	}

	public void toast(String text) {
		// Null or empty text shows nothing.
		if (!TextUtils.isEmpty(text)) {
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
		}
	}
}
