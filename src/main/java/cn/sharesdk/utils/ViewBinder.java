package cn.sharesdk.utils;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

/**
 * Finds views by id under a root view or in an activity, and remembers each view once found.
 * Lookups happen on first use, so a binder may be made before the layout is set.
 */
public class ViewBinder {
	private final View mRootView;
	private final Activity mActivity;
	private final SparseArray<View> mViews = new SparseArray<View>();

	public ViewBinder(View rootView) {
		mRootView = rootView;
		mActivity = null;
	}

	public ViewBinder(Activity activity) {
		mRootView = null;
		mActivity = activity;
	}

	/**
	 * The root view, or the activity's window decor view.
	 */
	public View getRootView() {
		return mRootView != null ? mRootView : mActivity.getWindow().getDecorView();
	}

	public View getView(int id) {
		View v = mViews.get(id);
		if (v == null) {
			v = mRootView != null ? mRootView.findViewById(id) : mActivity.findViewById(id);
			if (v != null) {
				mViews.put(id, v);
			}
		}
		return v;
	}

	public <T extends View> T getView(int id, Class<T> type) {
		return type.cast(getView(id));
	}

	public void displayImage(int id, String url, int defaultResId) {
		ImageLoader.displayImage(url, getView(id, ImageView.class), defaultResId);
	}
}
