package com.ixvenor.zcf.base;

import android.app.Activity;

/**
 * The plain activity the older screens without a title bar or fragments extend.
 */
public class OldActivityBase extends Activity {
}
