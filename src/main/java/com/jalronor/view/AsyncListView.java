/*
 * ListView that caps how far it can be over-scrolled and turns a long pull into an action.
 * overScrollBy records the current over-scroll offset, dispatchTouchEvent clears it on touch down
 * and checks it on release, and a pull past the cap posts a delayed message to LoadingHandler:
 * past the top triggers reset, past the bottom triggers loadMore. On API 9 and later the cap is
 * twice the rotating ring header's height.
 */
package com.jalronor.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.jalronor.adapter.BaseAsyncLoadAdapter;
import com.jalronor.drawable.RotateRingDrawable;
import com.jalronor.utils.Log;

public class AsyncListView extends ListView {
	private static final String TAG = AsyncListView.class.getSimpleName();
	/**
	 * Cap used before API 9; initialise replaces it, e.g. a 40 px ring gives 80.
	 */
	private int MAX_OVER_SCROLL = 200;

	public AsyncListView(Context context) {
		super(context);
		initialise();
	}

	public AsyncListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialise();
	}

	public AsyncListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialise();
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void initialise() {
		if (Build.VERSION.SDK_INT >= 9) {
			RotateRingDrawable d = new RotateRingDrawable();
			MAX_OVER_SCROLL = d.getIntrinsicHeight() * 2;
			super.setOverscrollHeader(d);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	private int mOverScrollY = 0;// 用来记录用户下拉的Y位移

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Negative when pulled beyond the top, positive beyond the bottom.
		mOverScrollY = scrollY;
		// Substitutes the view's own cap for the caller's maxOverScrollY.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, MAX_OVER_SCROLL, isTouchEvent);
	}

	/**
	 * Message 0 runs reset, message 1 runs loadMore.
	 */
	public static class LoadingHandler extends Handler {
		private AsyncListView listView;

		public LoadingHandler(AsyncListView listView) {
			this.listView = listView;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				listView.reset();
			} else if (msg.what == 1) {
				listView.loadMore();
			}
		}
	}

	private Handler mHandler = new LoadingHandler(this);

	/**
	 * Scrolls back to the top and, when the adapter is a BaseAsyncLoadAdapter, resets it too.
	 */
	protected void reset() {
		Log.d(TAG, "XXXXXX_reset");
		super.scrollTo(0, 0);
		if (super.getAdapter() instanceof BaseAsyncLoadAdapter) {
			((BaseAsyncLoadAdapter) super.getAdapter()).reset();
		}
	}

	/**
	 * Only logs.
	 */
	protected void loadMore() {
		Log.d(TAG, "XXXXXX_loadMore");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mOverScrollY = 0;
			Log.d(TAG, "XXXXXX_dispatchTouchEvent，mOverScrollY=" + mOverScrollY + ", event=" + ev.toString());
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			Log.d(TAG, "XXXXXX_dispatchTouchEvent，mOverScrollY=" + mOverScrollY + ", event=" + ev.toString());
			// With a cap of 80, release at -85 resets and +90 loads more, while -50 does nothing;
			// removing pending messages first means repeated releases within 100 ms give one call.
			if (mOverScrollY <= -MAX_OVER_SCROLL) {
				mHandler.removeMessages(0);
				mHandler.sendEmptyMessageDelayed(0, 100);
			} else if (mOverScrollY >= MAX_OVER_SCROLL) {
				mHandler.removeMessages(1);
				mHandler.sendEmptyMessageDelayed(1, 100);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
