/*
 * A horizontal LinearLayout that pages through children added with addPage, scrolling with a
 * Scroller and wrapping from the last page to the first. Each page's id is its insertion index,
 * and mCurrent holds an id rather than a child position, because dealWithCycledPage rotates
 * children so the current page keeps a neighbour on each side. Drags shift the scroller's target
 * directly, and a release snaps to the nearest page through showPage. While auto-play is on, a
 * Handler repeats showNext every three seconds.
 */
package com.ixvenor.zcf.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.jalronor.utils.Log;

public class LoopViewPager extends LinearLayout {

	private static final String TAG = LoopViewPager.class.getSimpleName();

	private Scroller mScroller;

	private PointF mPoint;

	private OnPageChangeListener mOnPageChangeListener;

	private boolean mAutoPlay = false;
	private int mCurrent = 0;
	/**
	 * Each message removes any pending one before scheduling the next, so only one advance is
	 * queued at a time.
	 */
	private Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mHander.removeMessages(0);
			showNext();
			mHander.sendEmptyMessageDelayed(0, 3000);
		}
	};

	public LoopViewPager(Context context) {
		super(context);
		mPoint = new PointF();
		initialise();
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPoint = new PointF();
		initialise();
	}

	public void initialise() {
		mScroller = new Scroller(getContext());
		super.setOrientation(LinearLayout.HORIZONTAL);
	}

	public void setOnPageChangeListener(
			OnPageChangeListener mOnPageChangeListener) {
		this.mOnPageChangeListener = mOnPageChangeListener;
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			invalidate();
		}

		// Runs whenever the scroller stands at its target, including after drags, so page order is
		// adjusted around the current page.
		if (mScroller.getCurrX() == mScroller.getFinalX()) {
			dealWithCycledPage();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// After each layout, including one caused by rotating pages, the scroll target jumps
		// without animation to the current page's new left edge.
		updateUI(false);
	}

	public void showNext() {
		showPage(mCurrent + 1);

	}

	public void showPrevious() {
		showPage(mCurrent - 1);
	}

	public void showPage(int page) {
		if (!isShown()) {
			return;
		}

		int mChildCount = super.getChildCount();
		mCurrent = page;
		// Out-of-range pages wrap: with 4 pages, 4 becomes 0 and -1 becomes 3; ids run from 0 to
		// count-1, so this range fits ids.
		mCurrent = mCurrent > mChildCount - 1 ? 0 : mCurrent;
		mCurrent = mCurrent < 0 ? mChildCount - 1 : mCurrent;

		updateUI(true);
	}

	private void dealWithCycledPage() {
		int mChildCount = super.getChildCount();
		// Rotation needs at least three pages so moving one never takes away the current page's
		// other neighbour.
		if (mChildCount < 3) {
			return;
		}

		for (int i = 0; i < super.getChildCount(); i++) {
			View iv = super.getChildAt(i);
			if (iv.getId() != mCurrent) {
				continue;
			}

			// The page moved is the one on the far side, so after rotation the current page sits
			// between two others.
			if (i == 0) {// the first page
				View v1 = super.getChildAt(mChildCount - 1);
				super.removeView(v1);
				super.addView(v1, 0, new LinearLayout.LayoutParams(
						getMeasuredWidth(), LayoutParams.FILL_PARENT));
			} else if (i == mChildCount - 1) {// the last page
				View v1 = super.getChildAt(0);
				super.removeView(v1);
				super.addView(v1, new LinearLayout.LayoutParams(
						getMeasuredWidth(), LayoutParams.FILL_PARENT));
			}

			break;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Finger movement is inverted and scaled by 1.5: moving left 10 px scrolls 15 px to the
		// right.
		int distanceX = (int) ((mPoint.x - event.getX()) * 1.5);
		/*
		 * ACTION_DOWN ACTION_UP ACTION_MOVE ACTION_POINTER_DOWN(多点)
		 * ACTION_POINTER_UP ACTION_CANCEL
		 */
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mPoint.set(event.getX(), event.getY());
			scrollBy(distanceX, 0, false);
			// Past two pixels of scaled movement the gesture is taken from the children and
			// handled in onTouchEvent.
			if (Math.abs(distanceX) > 2) {
				return true;
			}
			break;
		case MotionEvent.ACTION_DOWN:
			// A touch cancels the pending automatic advance; release schedules it again when
			// auto-play is on.
			mHander.removeMessages(0);
			mPoint.set(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mAutoPlay) {
				mHander.sendEmptyMessageDelayed(0, 3000);
			}
			break;
		default:
			break;
		}
		
		return super.onInterceptTouchEvent(event);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		int distanceX = (int) ((mPoint.x - event.getX()) * 1.5);//提高灵敏度  ,提速

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mPoint.set(event.getX(), event.getY());
			scrollBy(distanceX, 0, false);
			break;

		case MotionEvent.ACTION_DOWN:
			mPoint.set(event.getX(), event.getY());
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPoint.set(event.getX(), event.getY());
			decideToPageBoundary();
			if (mAutoPlay) {
				mHander.sendEmptyMessageDelayed(0, 3000);
			}
			break;

		default:
			mPoint.set(event.getX(), event.getY());
			break;
		}
		// Always consumed so later move and up events keep arriving here.
		return true;
	}

	private void decideToPageBoundary() {
		int mChildCount = super.getChildCount();
		if (mChildCount == 0) {
			return;
		}

		// Picks the page whose left edge lies within half a width of the scroll position, so width
		// 1000 and scrollX 2300 select the page at 2000; beyond the ends it falls back to the
		// opposite page.
		int viewIndex = 0;
		for (int i = 0; i < mChildCount; i++) {
			// Pages are cast to ImageView here, so this path expects every page to be one.
			ImageView ivImg = (ImageView) super.getChildAt(i);
			int offsetLeft = getScrollX() - ivImg.getLeft();
			if (Math.abs(offsetLeft) < getMeasuredWidth() / 2) {
				viewIndex = i;
				break;
			} else if (i == 0 && Math.abs(offsetLeft) < getMeasuredWidth()) {
				viewIndex = mChildCount - 1;
			} else if (i == mChildCount - 1
					&& Math.abs(offsetLeft) < getMeasuredWidth()) {
				viewIndex = 0;
			}
		}
		View v = super.getChildAt(viewIndex);
		showPage(v.getId());
	}

	private void updateUI(boolean smoothed) {
		int mChildCount = super.getChildCount();

		for (int i = 0; i < mChildCount; i++) {
			View iv = super.getChildAt(i);
			if (iv.getId() != mCurrent) {
				continue;
			}

			Log.d(TAG, "updateUI(mCurrent=" + mCurrent + ", smoothed="
					+ smoothed + ")");
			scrollTo(iv.getLeft(), iv.getTop(), smoothed);

			// Listeners get the page id and the page count on every update, including non-animated
			// relayouts.
			if (mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageChanged(mCurrent, mChildCount);
			}

			break;
		}
	}

	public void scrollTo(int fx, int fy, boolean smooth) {
		// Deltas are measured from the scroller's target, not the current scroll, so a new request
		// redirects an animation in progress.
		int dx = fx - mScroller.getFinalX();
		int dy = fy - mScroller.getFinalY();
		scrollBy(dx, dy, smooth);
	}

	public void scrollBy(int dx, int dy, boolean smooth) {
		if (smooth) {
			int duration = 500;
			if (getWidth() > 0) {
				// Duration scales with distance: a full-width move takes 500 ms, half a width 250
				// ms.
				duration = 500 * Math.abs(dx) / getWidth();
			}
			mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(),
					dx, dy, duration);
		} else {
			// Without smoothing only the target moves, and computeScroll carries the view toward
			// it.
			mScroller.setFinalX(mScroller.getFinalX() + dx);
			mScroller.setFinalY(mScroller.getFinalY() + dy);
		}
		invalidate();
	}

	public void addPage(View pageView) {
		int mChildCount = super.getChildCount();

		for (int i = 0; i < mChildCount; i++) {
			View iv = super.getChildAt(i);
			// Existing pages are renumbered by their current position before the new page takes
			// the next id.
			iv.setId(i);
		}
		pageView.setId(mChildCount);

		super.addView(pageView);
	}

	/**
	 * 每个页面的宽度都设为本控件的宽度
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an unspecified width the children keep their own sizes.
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		if (widthMode != MeasureSpec.UNSPECIFIED) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			for (int i = 0; i < super.getChildCount(); i++) {
				View v = super.getChildAt(i);
				ViewGroup.LayoutParams lp = v.getLayoutParams();

				if (lp instanceof LinearLayout.LayoutParams) {
					lp.width = width;
					lp.height = LayoutParams.FILL_PARENT;
				} else {
					v.setLayoutParams(new LinearLayout.LayoutParams(width,
							LayoutParams.FILL_PARENT));
				}
			}
			widthMeasureSpec = MeasureSpec
					.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/** 页面过渡监听器 */
	public interface OnPageChangeListener {
		public void onPageChanged(int page, int total);
	}

	/** 开始自动播放 */
	public void start() {
		mAutoPlay = true;
		mHander.sendEmptyMessageDelayed(0, 3000);
	}

	/** 停止自动播放 */
	public void stop() {
		mAutoPlay = false;
		mHander.removeMessages(0);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes the three-second cycle when reattached with auto-play still on, since detaching
		// drops pending advances.
		if (mAutoPlay) {
			mHander.removeMessages(0);
			mHander.sendEmptyMessageDelayed(0, 3000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHander.removeMessages(0);
		super.onDetachedFromWindow();
	}

}
