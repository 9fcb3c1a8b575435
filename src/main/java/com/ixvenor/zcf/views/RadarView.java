/*
 * Shows a radar graphic made of two images stacked at the centre of a RelativeLayout, with a fixed
 * caption beneath, and spins the first image while the view is attached to a window. Each
 * constructor runs initialize, which builds the children and both animations. onAttachedToWindow
 * starts the spin and onDetachedFromWindow clears it, so the rotation follows the view's window
 * lifecycle.
 */
package com.ixvenor.zcf.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvenor.zcf.R;

public class RadarView extends RelativeLayout {

	private final String TAG = RadarView.class.getSimpleName();

	private ImageView mRotateView;
	private ImageView mRotateView2;
	private Animation mRotateAnimation;
	private Animation mScaleAnimation;

	public RadarView(Context context) {
		super(context);
		initialize(context);
	}

	public RadarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public RadarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	public void initialize(Context context) {
		mRotateView = new ImageView(context);
		mRotateView.setImageResource(R.drawable.pic_radar_02);
		// The caption's BELOW rule refers to this id, so the image needs it before the caption's
		// params are built.
		mRotateView.setId(4097);

		mRotateView2 = new ImageView(context);
		mRotateView2.setImageResource(R.drawable.pic_radar_03);
		mRotateView2.setId(4098);
		
		Log.d(TAG, "initialize(), mRotateView.getId()=" + mRotateView.getId());

		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		super.addView(mRotateView, params);

		LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params2.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Added after the first image, so RelativeLayout draws it on top of the first image,
		// around the same centre.
		super.addView(mRotateView2, params2);

		LayoutParams params3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Placed under the first image's bounds and centred horizontally, so the caption sits
		// below the radar block.
		params3.addRule(RelativeLayout.BELOW, mRotateView.getId());
		TextView tv = new TextView(context);
		tv.setTextColor(Color.parseColor("#111111"));
		tv.setText("正在搜索距离最近的经纪人");
		super.addView(tv, params3);

		mScaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		mScaleAnimation.setRepeatCount(Animation.INFINITE);
		mScaleAnimation.setDuration(1500);
		mScaleAnimation.setInterpolator(new LinearInterpolator());

		// Pivot is the image's own centre (0.5 of its width and height). One full turn takes 1500
		// ms, that is 240 degrees per second, and it repeats without end. The linear interpolator
		// keeps that speed constant across each repeat instead of easing at the ends.
		mRotateAnimation = new RotateAnimation(0.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setDuration(1500);
		mRotateAnimation.setInterpolator(new LinearInterpolator());
	}

	@Override
	protected void onAttachedToWindow() {
		Log.d(TAG, "onAttachedToWindow()");
		super.onAttachedToWindow();
		startAnimation();
	}

	@Override
	protected void onDetachedFromWindow() {
		Log.d(TAG, "onDetachedFromWindow()");
		super.onDetachedFromWindow();
		stopAnimation();
	}

	public void startAnimation() {
		// Only the first image spins.
		mRotateView.startAnimation(mRotateAnimation);
	}

	public void stopAnimation() {
		// Clearing the animation stops the spin and draws the image unrotated again.
		mRotateView.clearAnimation();
	}
}
