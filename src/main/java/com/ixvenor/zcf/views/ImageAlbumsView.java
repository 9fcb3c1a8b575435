/*
 * A grid of square image cells that always ends with an add-icon cell, mAddIcon. Tapping the icon,
 * or the whole view when it is empty, opens ZorImgPicker. The picked file paths replace the
 * current images. A cell loads a remote URI through ImageLoader and a file URI by decoding a
 * downsampled bitmap on a thread pool. New cells are inserted before the last child so the icon
 * stays last, and getLocalImages and isEmpty scan every child except that last one. updateUI and
 * dispatchDraw together switch between the empty state (the original background, with the whole
 * view clickable) and the filled state.
 */
package com.ixvenor.zcf.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.utils.ImageLoader;
import cn.sharesdk.utils.Log;
import cn.sharesdk.utils.ThreadPoolTask;
import cn.sharesdk.view.FixedColumnsLayout;
import cn.sharesdk.widget.ZorImgPicker;
import cn.sharesdk.widget.camera.ZorCameraConfig;

import com.ixvenor.zcf.R;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class ImageAlbumsView extends FixedColumnsLayout implements View.OnClickListener{

	private static final String TAG = ImageAlbumsView.class.getSimpleName();
	/**
	 * A grid cell that always measures square: its height is set to its measured width.
	 */
	public static class ImageCell extends ImageView {

		public ImageCell(Context context) {
			super(context);
			super.setBackgroundColor(ZorCameraConfig.getColor(getContext(), R.color.zor_camera_gird_cell_bg));
			super.setScaleType(ScaleType.FIT_XY);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

			int childWidthSize = getMeasuredWidth();
			widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidthSize, View.MeasureSpec.EXACTLY);
			heightMeasureSpec = widthMeasureSpec;
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

		/**
		 * For bitmap drawables, the gravity is applied before the drawable is set; other drawable
		 * types are set unchanged.
		 */
		public void setImageResource(int resid, int gravity){
			Drawable d = getResources().getDrawable(resid);
			if ( d instanceof  BitmapDrawable){
				BitmapDrawable tempD = (BitmapDrawable)d;
				tempD.setGravity(gravity);
			}
			super.setImageDrawable(d);
		}

		private URI mURI;
		public boolean isLocalFile(){
			return mURI != null && "file".equals(mURI.getScheme());
		}

		public URI getImageUri() {
			return mURI;
		}

		/**
		 * A null URI shows ad_default, a non-file scheme goes to ImageLoader, and a file URI is
		 * decoded in the background to roughly 100x100. The cancellation check in onPostExecute
		 * keeps a cancelled task from setting its bitmap.
		 */
		public void setImageUriAsync(final URI uri) {
			mURI = uri;
			if ( mURI == null){
				super.setImageResource(R.drawable.ad_default);
			}else if ( !"file".equals(mURI.getScheme()) ) {
				ImageLoader.displayImage(uri.toString(), this, R.drawable.ad_default);
			} else {
				new ThreadPoolTask<Void, Void, Bitmap>() {
					@Override
					protected Bitmap doInBackground(Void... params) {
						if ( super.isCancelled()){
							return null;
						}
						return getBitMap(new File(uri), 100, 100);
					}

					@Override
					protected void onPostExecute(Bitmap result) {
						super.onPostExecute(result);
						if ( result != null && !super.isCancelled()) {
							setImageBitmap(result);
						}
					}
				}.executeOnThreadPool();
			}
		}

		/**
		 * The first decode reads only the bounds. The sample size is the larger of the two
		 * truncated size ratios, with a minimum of 1; a 4000x3000 file with a 100x100 target gives
		 * max(40, 30) = 40. An unreadable file reports a size of -1, which clamps to 1.
		 * Thread.interrupted clears the flag and aborts between steps; any exception is logged and
		 * null is returned.
		 */
		private Bitmap getBitMap(File path, int width, int height){
			Bitmap bitmap = null;
			try {
				Log.w(TAG, "Start to get BitMap[" + Thread.currentThread() + "]: " + path);
				if ( Thread.interrupted() ){
					throw new Exception("getBitMap(" + path + ")，Thread interrupted！" );
				}

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path.getAbsolutePath(), options);

				if ( Thread.interrupted() ){
					throw new Exception("getBitMap(" + path + ")，Thread interrupted！" );
				}

				options.inJustDecodeBounds = false;
				int beWidth = (int) (options.outWidth / (float) width);
				int beHight = (int) (options.outHeight / (float) height);
				int be = beWidth > beHight ? beWidth : beHight;
				options.inSampleSize = be;
				if (options.inSampleSize < 1) {
					options.inSampleSize = 1;
				}

				if ( Thread.interrupted() ){
					throw new Exception("getBitMap(" + path + ")，Thread interrupted！" );
				}
				bitmap = BitmapFactory.decodeFile(path.getAbsolutePath(), options);
			}catch (Exception e){
				Log.w(TAG, "Error:" + e.getLocalizedMessage());
			}

			return bitmap;
		}
	}



	protected ImageCell mAddIcon;
	/**
	 * The background that was set when initialise ran, kept so updateUI can restore it whenever
	 * only the add icon remains.
	 */
	protected Drawable mBg;

	public ImageAlbumsView(Context context) {
		super(context);
		initialise();
	}

	public ImageAlbumsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialise();
	}

	public ImageAlbumsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initialise();
	}

	/**
	 * size is passed to showPicker, and width and height go to setImageConfig when the picker
	 * opens.
	 */
	private int size = 8;
	private int width = 800;
	private int height = 600;

	public void setSize(int size, int width, int height){
		setSize(size);
		this.width = width;
		this.height = height;
	}
	public void setSize(int size){
		this.size = size;
	}


	@Override
	public void onClick(View v) {
		// The view itself is a click target only in the empty state, because updateUI removes that
		// listener once images are present.
		if ( v == mAddIcon || v == this) {
			pickImage();
		}
	}


	/**
	 * A bitmap background sets the layout's aspect ratio as height over width; a 600x300
	 * background gives 0.5. updateUI(true) then leaves the add icon as the only child.
	 */
	public void initialise(){

		mAddIcon = new ImageCell(getContext());
		mAddIcon.setBackgroundResource(R.drawable.shape_regular_rect_grey);
		mAddIcon.setImageResource(R.mipmap.ic_plus, Gravity.CENTER);
		mAddIcon.setOnClickListener(this);
		mBg = super.getBackground();

		if ( mBg instanceof BitmapDrawable){
			((BitmapDrawable) mBg).setGravity(Gravity.TOP | Gravity.LEFT);
			super.setAspectRatio(mBg.getIntrinsicHeight() * 1.0 / mBg.getIntrinsicWidth());

		}
		updateUI(true);
	}


	private void setAddIconVisibility(int visibility){
		if ( visibility != mAddIcon.getVisibility()) {
			mAddIcon.setVisibility(visibility);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		// Icon visibility is recomputed on every draw. If disabled, the icon is hidden. If enabled
		// with images, it is shown. If enabled and empty, it is hidden only when a bitmap
		// background makes the whole view the tap target. This overrides whatever updateUI set.
		boolean hasBg = mBg instanceof BitmapDrawable;

		if ( super.isEnabled()) {

			if ( super.getChildCount() > 1 ) {
				setAddIconVisibility(View.VISIBLE);
			} else {
				setAddIconVisibility(hasBg ? View.GONE: View.VISIBLE);
			}

		}else {
			setAddIconVisibility(View.GONE);
		}

		super.dispatchDraw(canvas);
	}

	public void updateUI(boolean clearChildren){

		// Clearing drops every image cell and re-adds the icon as the only child.
		if ( clearChildren) {
			super.removeAllViews();
			super.addView(mAddIcon);
		}

		if ( super.getChildCount() <= 1){

			// 只有一个添加图标时 显示默认背景，并设置影像ClickListener
			mAddIcon.setVisibility(View.GONE);
			super.setBackgroundDrawable(mBg);
			super.setOnClickListener(this);

		} else {

			// 已有拍摄图片或图片时 隐藏默认背景，并忽略影像ClickListener
			mAddIcon.setVisibility(View.VISIBLE);
			super.setBackgroundDrawable(null);
			super.setOnClickListener(null);
		}

		super.postInvalidate();
	}

	/**
	 * An empty result keeps the current cells. Otherwise updateUI(true) runs first, so the picked
	 * images replace the existing ones instead of being added to them.
	 */
	private void pickImage(){

		ZorImgPicker picker = new ZorImgPicker(getContext());
      picker.setImageConfig(width, height, true)
				.setPickListener(new ZorImgPicker.PickListener() {
					@Override
					public void onImgPicked(List<String> imgPaths) {
						if( !imgPaths.isEmpty()) {
							updateUI(true);
							addLocalImages(imgPaths);
						}
					}
				})
				.showPicker(size);
	}

	private void addLocalImages(List<String> imagePaths ){

		for ( String it: imagePaths) {
			ImageCell imageCell = new ImageCell(getContext());
			imageCell.setImageUriAsync(new File(it).toURI());
			// Inserting at getChildCount() - 1 keeps the add icon last. File.toURI gives a file
			// scheme, so isLocalFile returns true for these cells.
			super.addView(imageCell, super.getChildCount() - 1);
		}

		updateUI(false);

	}


	/**
	 * Unlike picking, this appends without clearing the grid. URI.create throws
	 * IllegalArgumentException on a malformed string, which stops the loop partway through.
	 */
	public void addNetworkImages(List<String> imagesUrls) {
		for (String it : imagesUrls) {
			ImageCell photoImg = new ImageCell(getContext());
			photoImg.setImageUriAsync(URI.create(it));
			super.addView(photoImg, super.getChildCount() - 1);
		}
		updateUI(false);
	}

	/**
	 * Skips the trailing add icon and returns only file-scheme cells, converted back to absolute
	 * paths. The cast assumes every other child is an ImageCell.
	 */
	public List<String> getLocalImages() {
		List<String> imagesUrls = new ArrayList<String>();
		for (int i = 0; i < super.getChildCount() - 1; i++) {
			ImageCell cell = (ImageCell) super.getChildAt(i);
			if( cell.isLocalFile()) {
				imagesUrls.add(new File(cell.getImageUri()).getAbsolutePath());
			}
		}
		return imagesUrls;
	}

	/**
	 * With only the add icon present the loop never runs, so the result is true; any other cell
	 * before the last child makes it false.
	 */
	public boolean isEmpty() {
		boolean result = true;
		ImageCell cell = null;
		for (int i = 0; i < super.getChildCount() - 1; i++) {
			cell = (ImageCell) super.getChildAt(i);
			if( mAddIcon != cell) {
				result = false;
				break;
			}
		}
		return result;
	}



}
