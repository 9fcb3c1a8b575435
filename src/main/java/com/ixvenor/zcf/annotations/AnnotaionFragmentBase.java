/*
 * Fragment base that points the library base's preferences at the app's shared store and reads the
 * account name through AppPreference.I().
 */
package com.ixvenor.zcf.annotations;

import android.content.SharedPreferences;

import com.jalronor.annotactions.AnnotationsFragmentBase;
import com.ixvenor.zcf.AppPreference;

import org.androidannotations.annotations.EFragment;

@EFragment
public abstract class AnnotaionFragmentBase extends AnnotationsFragmentBase {

	@Override
	public SharedPreferences getSharedPreferences() {
		return AppPreference.I().getPreferences();
	}
	
	public String getUserName() {
		// Returns an empty string when AppPreference.I() gives null, instead of failing.
		return AppPreference.I() != null ? AppPreference.I().getAccount() : "";
	}
}
