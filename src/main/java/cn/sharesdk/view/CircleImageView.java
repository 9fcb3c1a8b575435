/*
 * Shows its image clipped to a circle with a stroked border, greyed out while disabled. The
 * circular picture is rendered once into an off-screen bitmap on the first draw, and later draws
 * reuse it. Size changes, new images and border changes call reset, which drops that bitmap so the
 * next draw rebuilds it. Drawing and reset synchronise on the view around the cached bitmap.
 */
package cn.sharesdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import cn.sharesdk.utils.Log;

public class CircleImageView extends ImageView  {
    private static final String TAG = CircleImageView.class.getName();
	/**
	 * Only centre-crop is accepted; setScaleType throws for any other type, and getScaleType
	 * always reports this one.
	 */
	private static final ScaleType SCALE_TYPE = ScaleType.CENTER_CROP;
    private ColorMatrixColorFilter mDisableColorFilter;
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap mBitmap = null;
	
	public CircleImageView(Context context) {
		super(context);
		initialize();
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initialize();
	}
	
	private void initialize () {
		super.setScaleType(SCALE_TYPE);
        ColorMatrix cm = new ColorMatrix();
        // Zero saturation turns the filter into a greyscale conversion, which onDraw applies while
        // the view is disabled.
        cm.setSaturation(0);
        mDisableColorFilter = new ColorMatrixColorFilter(cm);
	    mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setAntiAlias(true);
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStrokeWidth(TypedValue.applyDimension(  
				  TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
	}

	@Override
	public ScaleType getScaleType() {
		return SCALE_TYPE;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		if (scaleType != SCALE_TYPE) {
			throw new IllegalArgumentException(String.format(
					"ScaleType %s not supported.", 
					scaleType));
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		synchronized (this) {
			Log.d(TAG, "onPreDraw("+ mBitmap+")");
			// Built from the view size on the first draw after a reset. Later draws only copy
			// the cached bitmap.
			if (mBitmap == null) {
				Rect r = new Rect();
				r.set(0, 0, getWidth(), getHeight());
				r.offset(0, 0);
				// The radius is half the shorter side; for example, a 120 by 80 view gives a
				// circle of radius 40 centred at 60, 40.
				int radius = Math.min(r.width(), r.height()) 
						/ 2;
				mBitmap = Bitmap.createBitmap(
						r.width(), 
						r.height(), 
						Bitmap.Config.ARGB_8888);
				Canvas c = new Canvas(mBitmap);
				Path mPath = new Path();
				mPath.addCircle(
						r.exactCenterX(),
						r.exactCenterY(),
						radius, 
						Path.Direction.CCW);
				c.clipPath(mPath);
				// ImageView draws into the clipped off-screen canvas, so only pixels inside the
				// circle reach the bitmap.
				super.onDraw(c);
				// The border is inset by half its stroke width so the whole stroke stays inside
				// the circle; with a 4 px stroke and radius 40 it is drawn at radius 38.
				c.drawCircle(
						r.exactCenterX(),
						r.exactCenterY(),
						radius - (mBorderPaint.getStrokeWidth() / 2), 
						mBorderPaint);
			}
			// The enabled state is read on every draw, so the cached bitmap survives enabled
			// changes and only the paint filter differs.
			mBitmapPaint.setColorFilter(isEnabled() 
					? null 
					: mDisableColorFilter);
			canvas.drawBitmap(
					mBitmap,
					0, 
					0, 
					mBitmapPaint);
			Log.d(TAG, "onPostDraw("+ mBitmap+")");
		}
		
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		reset();
	}

	public int getBorderColor() {
		return mBorderPaint.getColor();
	}

	public void setBorderColor(final int borderColor) {
		mBorderPaint.setColor(borderColor);
		reset();
	}

	public void setBorderWidth(int borderWidth) {
		mBorderPaint.setStrokeWidth(borderWidth);
		reset();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		Log.d(TAG, "setImageDrawable(" + drawable + ")");
		super.setImageDrawable(drawable);
		reset();
	}
	
	@Override
	public void setImageResource(int resId) {
		Log.d(TAG, "setImageResource(" + resId + ")");
		super.setImageResource(resId);
		reset();
	}
	
	/**
	 * Clears the cache and requests a redraw; the border setters, image setters and size changes
	 * all go through here.
	 */
	public void reset() {
		synchronized (this) {
			mBitmap = null;
			invalidate();
		}
	}
	
}
// end of CircleImageView class
