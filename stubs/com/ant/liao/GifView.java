// Stand-in for the GifView library (com.ant.liao.GifView): shows only the first frame of the GIF,
// decoded with BitmapFactory and stretched to the show dimension (or to the view when none is set).
package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.io.InputStream;

public class GifView extends View {

	public enum GifImageType {
		COVER
	}

	private Bitmap mFrame;
	private int mShowWidth = -1;
	private int mShowHeight = -1;

	public GifView(Context context) {
		super(context);
	}

	public void setShowDimension(int width, int height) {
		mShowWidth = width;
		mShowHeight = height;
		invalidate();
	}

	/**
	 * Only COVER exists here, and it is how this view always shows: the first frame, never animated.
	 */
	public void setGifImageType(GifImageType type) {
	}

	/**
	 * Decodes the first frame now, so the caller may close the stream afterwards.
	 */
	public void setGifImage(InputStream in) {
		mFrame = BitmapFactory.decodeStream(in);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mFrame != null) {
			int w = mShowWidth > 0 ? mShowWidth : getWidth();
			int h = mShowHeight > 0 ? mShowHeight : getHeight();
			canvas.drawBitmap(mFrame, null, new Rect(0, 0, w, h), null);
		}
	}
}
