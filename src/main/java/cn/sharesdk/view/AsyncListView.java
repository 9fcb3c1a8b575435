/*
 * Adds pull-to-refresh and load-on-scroll paging to a ListView, draws a spinning ring as the
 * progress indicator, and shows an image when the list has no rows. Touch events drive a Scroller
 * whose current Y is the pull distance, and dispatchDraw reads that Scroller and the status to
 * place and animate the ring. Releasing past one ring height reloads from position 0, and reaching
 * the last row requests the next page. loadMore sets Loading and, after a delay, asks the adapter
 * for data. The adapter stores the data with setData and reports back through dispatchLoadSuccess,
 * which returns the status to None and records whether auto-loading may continue.
 */
package cn.sharesdk.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import cn.sharesdk.R;
import cn.sharesdk.utils.Log;

import java.util.ArrayList;
import java.util.List;

/** 异步加载的普通ListView */
public class AsyncListView extends ListView {
	private static final String TAG = AsyncListView.class.getSimpleName();
	private Drawable mEmptyImage;

	private enum Status {
		None,
		Loading,
		Pressed
	}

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

	/**
	 * Only the Y axis of this scroller is used; its current Y holds the pull distance or the
	 * ring's offset, not a list scroll position.
	 */
	private Scroller mScroller = new Scroller(
			getContext(), 
			new DecelerateInterpolator(1f));
	
	private RingPicture mRingPicture = new RingPicture();
	/**
	 * Items per page; loadData gets page (position + 30) / 30, so position 0 is page 1 and
	 * position 60 is page 3.
	 */
	private int mPageSize = 30;


	// 滚动条平滑移动
	public void smoothMove(float endY, int duration) {
		smoothMove(mScroller.getCurrY(), endY, duration);
	}

	// 滚动条平滑移动
	public void smoothMove(float startY, float endY, int duration) {
		// A zero duration or equal start and end aborts the animation at once, which leaves the
		// current Y at endY; touch tracking relies on this.
		mScroller.startScroll(0, (int)startY, 0, (int)(endY - startY), 500);
		if(startY == endY || duration <= 0) {
			mScroller.abortAnimation();
		}
		super.postInvalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int childCount = super.getChildCount();
		// The empty image is drawn only when there are no child views, centred in the visible area
		// and shrunk to fit; the scroll offsets are added so it stays in view.
		if(childCount < 1  &&  mEmptyImage != null) {
			int width = mEmptyImage.getIntrinsicWidth();
			int height = mEmptyImage.getIntrinsicHeight();
			if(width > getMeasuredWidth()) {
				width = getMeasuredWidth();
			}
			if(height > getMeasuredHeight()) {
				height = getMeasuredHeight();
			}
			int left = getScrollX() + (getMeasuredWidth() - width)  / 2;
			int top = getScrollY() + (getMeasuredHeight() - height)  / 2;
			mEmptyImage.setBounds(
					left,
					top,
					left + width,
					top + height);
			mEmptyImage.draw(canvas);
		}

		canvas.save();
		// While pressed, the ring follows the pull: the arc grows with the distance up to 300
		// degrees and then starts turning. Example: a pull of 120 draws a 120 degree arc from 60,
		// and a pull of 500 draws 300 degrees from 350.
		if (mStatus == Status.Pressed) {
			int offsetY = mScroller.getCurrY();

			// 向上推动时不绘制
			if(offsetY < 0) return ;

			// 转动角度
			int sweepAngle = (offsetY < 300
					? offsetY : 300);
			int startAngle = (offsetY < 300
					? offsetY / 2
					: (offsetY - 150) % 360);

			// Until the pull reaches the ring's height, the ring is scaled about its centre in
			// proportion to the pull; beyond that it is drawn full size with its bottom at the
			// pull distance.
			float mScale = Math.abs(offsetY) * 1.0f / mRingPicture.height();
			if (mScale < 1f) {
				canvas.translate(getWidth() / 2 - mRingPicture.width() / 2.0f, 0);
				canvas.scale(mScale, mScale, mRingPicture.centerX(), mRingPicture.centerY());

			} else {
				canvas.translate(getWidth() / 2 - mRingPicture.width() / 2.0f, offsetY - mRingPicture.height());
			}
			mRingPicture.drawRingPicture(canvas, startAngle, sweepAngle, true);

		} else if (mScroller.computeScrollOffset()) {
			// 旋转角度
			int sweepAngle = (int)((SystemClock.elapsedRealtime() % 1500L) * 0.48f);
			// computeScrollOffset advances the scroller and reports whether it is still running,
			// and it is called only here, so the animation moves only while frames are drawn. The
			// angle cycles every 1.5 s: 0.48 degrees per ms gives 0 to 719. It is rounded down to
			// tens, and values from 360 up become negative, so the arc sweeps one way and then the
			// other.
			int startAngle = sweepAngle / 2;
			sweepAngle = (sweepAngle / 10) * 10;
			if(sweepAngle >= 360) {
				sweepAngle -= 720;
			}
			int offsetY = mScroller.getCurrY();
			float mScale = Math.abs(offsetY) * 1.0f / mRingPicture.height();
			if (mScale < 1f) {

				canvas.translate(getWidth() / 2 - mRingPicture.width() / 2.0f, 0);
				canvas.scale(mScale, mScale, mRingPicture.centerX(), mRingPicture.centerY());
			} else {
				canvas.translate(getWidth() / 2 - mRingPicture.width() / 2.0f, offsetY - mRingPicture.height());
			}
			mRingPicture.drawRingPicture(canvas, startAngle, sweepAngle, false);


			super.postInvalidate();

		} else if (mStatus == Status.Loading) {
			// 旋转角度
			int sweepAngle = (int)((SystemClock.elapsedRealtime() % 1500L) * 0.48f);
			int startAngle = sweepAngle / 2;
			// Same 1.5 s cycle, kept at even angles; the ring sits at the scroller's final Y less
			// one ring height and is redrawn about every 10 ms while Loading lasts.
			sweepAngle = (sweepAngle / 2) * 2;
			if(sweepAngle >= 360) {
				sweepAngle -= 720;
			}
			canvas.translate(
					getWidth() / 2 - mRingPicture.width() / 2.0f,
					mScroller.getFinalY() - RingPicture.MinHeight);
			mRingPicture.drawRingPicture(canvas, startAngle, sweepAngle, false);
			super.postInvalidateDelayed(10);
		}
		canvas.restore();
	}

	/**
	 * Base for adapters that fetch pages asynchronously: subclasses implement loadData and hand
	 * results to dispatchLoadSuccess. setAdapter sets the list view, so getContext and isCheckable
	 * need the adapter to be attached first.
	 */
	public abstract static class AsyncListAdapter<T> extends BaseAdapter {
		protected static final String TAG = AsyncListAdapter.class.getSimpleName();
		protected AsyncListView listView;
		protected ArrayList<T> mData = new ArrayList<T>();

		private void setListView(AsyncListView listView) {
			this.listView = listView;
		}

		/** 返回上下文环境 */
		protected Context getContext() {
			return listView.getContext();
		}

		/** 返回数据列表长度 */
		public int getCount() {
			return mData.size();
		}

		/**
		 * Keeps the items before position, drops everything from position on, then appends mList.
		 * Example: 50 items, position 30 and 30 new items give 60. Position 0 replaces the whole
		 * list and sends an invalidation instead of a change notice, and a position past the end
		 * is padded with null items.
		 */
		protected void setData(int position, List<T> mList) {
			if(mList == null) {
				// 为空时只清除position之后的数据
				mList = new ArrayList<T>(0);
			}
			while(mData.size() < position) {
				mData.add(null);
			}
			while(position < mData.size() && !mData.isEmpty()) {
				mData.remove(mData.size() - 1);
			}

			for(T t : mList) {
				mData.add(t);
			}
			if(position == 0) {
				super.notifyDataSetInvalidated();
			} else {
				super.notifyDataSetChanged();
			}
		}

		public T getItem(int position) {
			T result = null;
			if(position >= 0  &&  position <= (mData.size() - 1)) {
				result = mData.get(position);
			} else {
				Log.d(TAG, "Info: getItem("
						+ position
						+ "), mData.size()="
						+ mData.size()
						+ ", "
						+ " Wrong item position[" + position + "]");
			}
			return  result;
		}

		public boolean hasStableIds() {
			return true;
		}

		public boolean isCheckable(int position) {
			if(listView.getChoiceMode() == ListView.CHOICE_MODE_NONE) {
				return false;
			} else {
				return true;
			}
		}

		public long getItemId(int position) {
			return position;
		}

		protected abstract void loadData(int position, int page, int pageSize);

		protected void dispatchLoadSuccess(int position, List<T> result, int mLoadedType) {
			setData(position, result);
			listView.dispatchLoadSuccess(position, mLoadedType);
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// An AsyncListAdapter is linked back to this view before it is installed; its loaded
		// results report through that link.
		if(adapter instanceof AsyncListAdapter) {
			((AsyncListAdapter<?>) adapter).setListView(this);
		}
		super.setAdapter(adapter);
	}

    @SuppressWarnings({ "unchecked", "rawtypes" })
	private AsyncListAdapter<?> getAsynAdapter() {
        ListAdapter mAdapter = super.getAdapter();
        if(mAdapter instanceof HeaderViewListAdapter) {
	        mAdapter = ((HeaderViewListAdapter) mAdapter).getWrappedAdapter();
        }
    	return (mAdapter instanceof AsyncListAdapter<?> ? (AsyncListAdapter<Object>) mAdapter : null);
    }

	public boolean isItemCheckable(int position) {
	    ListAdapter mAdapter = getAsynAdapter();
	    return (mAdapter instanceof AsyncListAdapter<?>
	    		? ((AsyncListAdapter<?>) mAdapter).isCheckable(position)
	    		: false);
    }

	public void setEmptyImage(int imgResId) {
		mEmptyImage = getResources().getDrawable(imgResId);
		mEmptyImage.setBounds(0, 0,
				mEmptyImage.getIntrinsicWidth(),
				mEmptyImage.getIntrinsicWidth());
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void initialise() {
		setEmptyImage(R.mipmap.bg_listview_empty);

		if (Build.VERSION.SDK_INT >= 9) {
			super.setOverScrollMode(View.OVER_SCROLL_NEVER);
	    }
	}

	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Auto-loading fires only when idle, with rows present and the last adapter row visible; a
        // load type of 1 then requests data from the current item count onward.
        if(super.getChildCount() < 1
        		|| mStatus != Status.None
        		|| super.getLastVisiblePosition() != super.getCount() - 1) {
            return ;
        }

        // 能加载更多时回调指定方法进行加载
        if (mLoadType == 1) {
	        AsyncListAdapter<?> mAdapter = getAsynAdapter();
	        if(mAdapter != null) {
	        	loadMore(mAdapter.getCount());
	        }
        }
    }

	/**
	 * The list may be pulled down only when it is empty, or scrolled to the very top with the
	 * first row fully visible.
	 */
	private boolean canMove() {
        if(super.getChildCount() < 1) {
        	return true;
        } else {
            if (super.getFirstVisiblePosition() != 0) {
                return false;
            } else if (super.getChildAt(0).getTop() < 0) {
                return false;
            } else {
                return true;
            }
        }
    }

	private int mLoadType = 1; // - 0 - None more; - 1 - Auto loading
	private Status mStatus = Status.None;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 加载中时，不分发触摸事件
		if (mStatus == Status.Loading) {
			return true;
		}

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// 按下时进入拉动状态，下拉距离归零
				mStatus = Status.Pressed;
				// This restarts the scroller at the touch Y with zero current distance; that start
				// Y is the reference the move handler subtracts from.
				smoothMove(ev.getY(), 0, 0);

			} break;
			case MotionEvent.ACTION_MOVE: {
				float offsetY = ev.getY() - mScroller.getStartY();
				// Each move restarts the scroller at the touch Y, so offsetY is the movement since
				// the last event. Pushing up more than 5 px, or pulling when the list is not at
				// its top, resets the pull to zero.
				if (!canMove() || offsetY < -5) {
					smoothMove(ev.getY(), 0, 0);
					break;
				}

				// Example: on a 720 px wide screen the ring is 120 px high, so a pull under 360
				// follows the finger one to one, and past 360 each move adds or removes only 2 px.
				int mDistanceY = mScroller.getCurrY();
				// 拉动距离超过临界值时，两边方向均按照2px/次蠕动
				if (mDistanceY > RingPicture.MinHeight * 3) {
					mDistanceY += (offsetY > 0 ? 2 : -2);
				} else {
					mDistanceY += offsetY;
				}

				smoothMove(ev.getY(), mDistanceY,  0);
			} break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				mStatus = Status.None;
				// Releasing with the pull at least one ring height parks the ring at that height
				// and reloads from position 0; a shorter pull springs back to zero.
				if(mScroller.getCurrY() >= RingPicture.MinHeight) {
					smoothMove(RingPicture.MinHeight, 500);
					loadMore(0);
				} else if(mScroller.getCurrY() > 0) {
	        		mStatus = Status.None;
					smoothMove(0, 500);
				}
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/** 加载更多时所调用 */
	public synchronized void loadMore(final int position) {
		// 加载中时，不响应其它加载请求
		if (mStatus == Status.Loading) {
			return ;
		}

		Log.d(TAG, "loadMore，postion=" + position);
		// 不是异步适配器时，直接结束加载
		AsyncListAdapter<?> mAdapter = getAsynAdapter();
		// The load type of 2 set here stops onScrollChanged from triggering further automatic
		// loads.
		if(!(mAdapter instanceof AsyncListAdapter<?>)) {
			dispatchLoadSuccess(position, 2);
			return ;
		}

		mLoadType = 1;
		mStatus = Status.Loading;

		// 获取可见区域的ListView高度
		if(position > 0) {
			// For a next page, the ring is placed one ring height below the last visible row, but
			// no lower than the view's height. Example: a last row bottom of 900, a ring of 120
			// and a view of 1000 give 1000.
			int posY = RingPicture.MinHeight;
			if(getChildCount() > 0) {
				posY = getChildAt(getChildCount() - 1).getBottom() + RingPicture.MinHeight;
			}
			if(posY  >  getMeasuredHeight()) {
				posY  =  getMeasuredHeight();
			}
			smoothMove(0, posY, 0);
		} else if(mScroller.isFinished()){
			smoothMove(0, RingPicture.MinHeight, 500);
		}
		// 延迟1秒后加载数据
		postDelayed(new Runnable() {
			public void run() {
				getAsynAdapter().loadData(
						position,
						(position  +  mPageSize)  /  mPageSize,
						mPageSize);
			}
		}, 1000);
	}

	private void dispatchLoadSuccess(int position, int mLoadType) {
		this.mLoadType = mLoadType;
		mStatus = Status.None;
		// After a reload (position 0) the ring animates back to zero; after a next page it jumps
		// straight to zero.
		smoothMove(0, (position > 0 ? 0 : 1500));
		Log.d(TAG, "dispatchLoadSuccess，postion=" + position+ "; mLoadingType="+mLoadType);
	}

	/**
	 * Bitmap and geometry for the ring, sized from the screen width: DP is one 360th of it, so on
	 * a 720 px screen DP is 2, RADIUS is 60 and the square is 120 px.
	 */
	private static class RingPicture extends RectF {
		public static final float DP = Resources.getSystem().getDisplayMetrics().widthPixels / 360.0f;
		public static final float RADIUS = DP * 30;
		public static final int MinHeight = (int)(RADIUS * 2);
	    private Path path = new Path();
	    private Paint mShapePaint;
	    public Bitmap mBgBitmap = null;
	    private String mLastPare = "";
	    private RectF mRingRect;
	    public RingPicture() {
	    	super(0, 0 , RADIUS *2, RADIUS * 2);
	    	mBgBitmap = Bitmap.createBitmap(
	    			(int)width(),
	    			(int)height(),
	    			Bitmap.Config.ARGB_8888);
	    	Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    	mBgPaint.setColor(0xFFFFFFFF);
	    	mBgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
	    	mBgPaint.setShadowLayer(3 * DP, 0, 0, 0xFFCCCCCC);
	    	Canvas c = new Canvas(mBgBitmap);
	    	c.drawCircle(
	    			centerX(),
	    			centerY(),
	    			RADIUS - (DP * 12),
	    			mBgPaint);

	    	mShapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    	mShapePaint.setAntiAlias(true);
	    	mShapePaint.setColor(0xFF333333);
	    	mShapePaint.setStyle(Paint.Style.STROKE);
	    	mShapePaint.setStrokeWidth((float) (2.5 * DP));
	    	mRingRect = new RectF(
	    			this.left + 18 * DP,
	    			this.top + 18 * DP,
	    			this.right - 18 * DP,
	    			this.bottom - 18 * DP);
	    }

		public boolean drawRingPicture(Canvas c, int startAngle, int sweepAngle, boolean showArrow) {
			StringBuilder mPareBuilder = new StringBuilder();
			mPareBuilder.append(startAngle).append(sweepAngle).append(showArrow);
			String mNowPare = mPareBuilder.toString();
			// The same angle and arrow values as the last call are drawn again and return false.
			boolean mChanged = !TextUtils.equals(mLastPare, mNowPare);
			{
				mLastPare = mNowPare;

				c.drawBitmap(mBgBitmap,
						0,
						0,
						null);
				c.drawArc(mRingRect,
						startAngle,
						sweepAngle,
						false,
						mShapePaint);

				double x1, x2, x3;
				double y1, y2, y3;

				if(!showArrow) {
					return mChanged;
				}

				// The arrow head is a triangle at the arc's end point, with sides 6 DP long at 30
				// degrees either side of a direction turned back 105 degrees from that angle.
				int endAngle = (startAngle + sweepAngle);
				x1 = mRingRect.centerX()
						+ (mRingRect.height() / 2)
						* Math.cos(endAngle * Math.PI / 180);
				y1 = mRingRect.centerY()
						+ (mRingRect.height() / 2)
						* Math.sin(endAngle * Math.PI / 180);

				endAngle -= 90;
				endAngle -= 15;
				x2 = x1 + (6 * DP)
						* Math.cos((endAngle - 30) * Math.PI / 180);
				y2 = y1 + (6 * DP)
						* Math.sin((endAngle - 30) * Math.PI / 180);

				x3 = x1 + (6 * DP)
						* Math.cos((endAngle + 30)* Math.PI / 180);
				y3 = y1 + (6 *DP)
						* Math.sin((endAngle + 30)* Math.PI / 180);

				path.rewind();
				path.setLastPoint((float)x1, (float)y1);
				path.lineTo((float)x2, (float)y2);
				path.lineTo((float)x3, (float)y3);
				path.lineTo((float)x1, (float)y1);
				path.close();
				c.drawPath(path, mShapePaint);
				return mChanged;
			}
		}
	}
}
// end of AsyncListView class
