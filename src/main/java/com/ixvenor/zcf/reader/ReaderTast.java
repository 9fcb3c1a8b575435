/*
 * Abstract task base that ties the library's reader task to the app: toasts go through UIHelper
 * and the context is the app-wide AppContext instance. Subclasses must build the reader in
 * doReader and handle the finished reader in doSuccess.
 */
package com.ixvenor.zcf.reader;

import android.content.Context;

import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.utils.UIHelper;

import java.io.IOException;
import java.net.SocketTimeoutException;

public abstract class ReaderTast extends com.jalronor.reader.base.ReaderTast {

	@Override
	public void toast(String text) {
		// Without an app context the message is skipped.
		if (getContext() != null) {
			UIHelper.showToast(getContext(), text);
		}
	}

	@Override
	public Context getContext() {
		return AppContext.I != null ? AppContext.I : null;
	}

	@Override
	public abstract com.jalronor.reader.base.ReaderBase doReader(String... params)
			throws SocketTimeoutException, IOException, Exception;

	@Override
	public abstract void doSuccess(com.jalronor.reader.base.ReaderBase reader);
}
