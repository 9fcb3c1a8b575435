package cn.sharesdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen metrics, read once. The first call decides the source: the given context's resources,
 * or the system resources when the context is null.
 */
public class SystemDisplay {
	private static SystemDisplay sInstance;

	public final float density;
	public final float scaledDensity;
	public final int widthPixels;
	public final int heightPixels;
	public final int statusBarHeightPixels;

	private SystemDisplay(Resources res) {
		DisplayMetrics dm = res.getDisplayMetrics();
		density = dm.density;
		scaledDensity = dm.scaledDensity;
		widthPixels = dm.widthPixels;
		heightPixels = dm.heightPixels;
		int id = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
		statusBarHeightPixels = id > 0 ? Resources.getSystem().getDimensionPixelSize(id) : 0;
	}

	public static synchronized SystemDisplay getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new SystemDisplay(context != null ? context.getResources() : Resources.getSystem());
		}
		return sInstance;
	}
}
