package cn.sharesdk.widget;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import java.util.List;

/**
 * Gets one or more pictures from the camera or the gallery (as ZorImgCrop does for one), makes
 * each at most width x height and hands back the paths of the written files.
 */
public class ZorImgPicker {
	public interface PickListener {
		/**
		 * @param imgPaths the written JPEGs; empty when none could be read
		 */
		void onImgPicked(List<String> imgPaths);
	}

	private final FragmentActivity mActivity;
	private final ZorImgCrop.ResultFragment mFragment = new ZorImgCrop.ResultFragment();

	/** The context must be the FragmentActivity the picker shows in. */
	public ZorImgPicker(Context context) {
		mActivity = (FragmentActivity) context;
		mFragment.mWidth = 800;
		mFragment.mHeight = 600;
	}

	/**
	 * @param crop true cuts each picture to the width:height ratio and scales it to that size;
	 *             false only scales it down to fit
	 */
	public ZorImgPicker setImageConfig(int width, int height, boolean crop) {
		mFragment.mWidth = width;
		mFragment.mHeight = height;
		mFragment.mCrop = crop;
		return this;
	}

	public ZorImgPicker setPickListener(PickListener listener) {
		mFragment.mPickListener = listener;
		return this;
	}

	/** Asks for the camera (one picture) or the gallery (up to max pictures). */
	public void showPicker(int max) {
		mFragment.mMax = max;
		ZorImgCrop.show(mActivity, mFragment);
	}
}
