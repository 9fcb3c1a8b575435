package cn.sharesdk.widget.camera;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Settings shared by the picture widgets.
 */
public class ZorCameraConfig {

	/** The colour of a colour resource, on any API level. */
	public static int getColor(Context context, int colorResId) {
		return ContextCompat.getColor(context, colorResId);
	}
}
