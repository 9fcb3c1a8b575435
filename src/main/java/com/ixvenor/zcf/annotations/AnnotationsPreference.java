/*
 * Declares one int preference, zcfconfig, read as 1 when unset; AndroidAnnotations builds
 * AnnotationsPreference_ from it.
 */
package com.ixvenor.zcf.annotations;

import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref
public interface AnnotationsPreference {
	 @DefaultInt(1)
	 int zcfconfig();
}
