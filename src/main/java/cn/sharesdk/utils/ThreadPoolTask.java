package cn.sharesdk.utils;

import android.os.AsyncTask;

/**
 * An AsyncTask that runs on the shared thread pool instead of the serial executor, so slow
 * tasks (such as decoding pictures) do not wait for one another.
 */
public abstract class ThreadPoolTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	@SafeVarargs
	public final void executeOnThreadPool(Params... params) {
		executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
