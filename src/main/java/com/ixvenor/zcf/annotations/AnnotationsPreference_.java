/*
 * Typed access to a private SharedPreferences file for zcfconfig: the constructor opens the file,
 * zcfconfig() reads it with default 1, and edit() returns an editor that writes the same key.
 */
package com.ixvenor.zcf.annotations;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class AnnotationsPreference_ extends SharedPreferencesHelper {

  public AnnotationsPreference_(Context context) {
    // The file name depends on the Context's class, so an Activity and the Application open
    // different files; for package a.b and context class a.b.ui.Home the file is
    // ui.Home_AnnotationsPreference.
    super(context.getSharedPreferences(getLocalClassName(context) + "_AnnotationsPreference", Context.MODE_PRIVATE));
  }

  public AnnotationsPreferenceEditor_ edit() {
    return new AnnotationsPreferenceEditor_(getSharedPreferences());
  }

  private static String getLocalClassName(Context context) {
    String packageName = context.getPackageName();
    String className = context.getClass().getName();
    int packageLen = packageName.length();
    // The dot check stops a bare prefix match: with package a.b, the class a.bc.Home is returned
    // whole.
    if (className.startsWith(packageName) && className.length()>packageLen && className.charAt(packageLen)=='.') {
      return className.substring(packageLen+1);
    }
    return className;
  }

  public IntPrefField zcfconfig() {
    return intField("zcfconfig", 1);
  }

  public static final class AnnotationsPreferenceEditor_ extends EditorHelper<AnnotationsPreferenceEditor_> {

    AnnotationsPreferenceEditor_(SharedPreferences sharedPreferences) {
      super(sharedPreferences);
    }

    public IntPrefEditorField<AnnotationsPreferenceEditor_> zcfconfig() {
      return intField("zcfconfig");
    }

  }

}
