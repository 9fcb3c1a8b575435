/*
 * Callback for objects that receive forwarded activity results.
 */
package com.jalronor.bean.myinterface;

import android.content.Intent;

public interface OnActivityResultListener {
	/**
	 * 如果事件未被处理，请返回false
	 */
	boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
