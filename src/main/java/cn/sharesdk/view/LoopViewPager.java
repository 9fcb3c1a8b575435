/*
 * Pages horizontally through child views, each one measured to this layout's full width, and
 * drives all movement through one Scroller. computeScroll applies the scroller's offsets each
 * frame and, once the target is reached, moves the first or last child across so paging can wrap
 * around. Drags are turned into scroller targets. On release the view snaps to the nearest page
 * and restarts a handler that calls showNext every 3000 ms. addPage gives each child an id equal
 * to its index, and mCurrent holds the id, not the index, of the page being shown.
 */
package cn.sharesdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 轮播图 
 */
public class LoopViewPager extends LinearLayout {
	private static final String TAG = LoopViewPager.class.getSimpleName();
	/**
	 * True between ACTION_DOWN and ACTION_UP/CANCEL; while set, updateUI does nothing, so layout
	 * passes cannot pull the view away from the user's drag.
	 */
	private Boolean mPressed = false;
	/**
	 * Last touch position, used to turn each ACTION_MOVE into a delta.
	 */
	private PointF mPoint = new PointF();
	/**
	 * Id of the shown page; it stays equal to the child index only until dealWithCycledPage
	 * reorders the children.
	 */
	private int mCurrent = 0;

	private Scroller mScroller;
	private OnPageChangeListener mOnPageChangeListener;

	public LoopViewPager(Context context) {
		super(context);
		initialise();
	}

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialise();
	}

	/**
	 *  初始化
	 */
	public void initialise() {
		this.mScroller = new Scroller(getContext(), new DecelerateInterpolator(0.5f));
		super.setOrientation(HORIZONTAL);
	}

	public interface OnPageChangeListener {
		void onPageChanged(View v, int id, int totalPage);
	}

	public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
		this.mOnPageChangeListener = onPageChangeListener;
	}

	/**
	 * 维护Scroller 滚动画面， 因此需要维护他的computeScroll() 方法
	 *
	 */
	@Override
	public void computeScroll() {
		// 不断调用SCROLLER的返回点与自己的当前帧比较是否不相同，
		// 若不相同则可以移动一步并且更新自己的当前帧，否则就放弃移动
		if (this.mScroller.computeScrollOffset()) {
		    // 设置自己的新位置
			super.scrollTo(this.mScroller.getCurrX(), this.mScroller.getCurrY());
			// 更新帧
			super.postInvalidate();
		}
		
		// 处理循环播放
		if (this.mScroller.getCurrX() == this.mScroller.getFinalX()) {
			// This runs on every frame where the scroller sits at its final X, not only once. It
			// rotates the children only when the current page is at either end.
			dealWithCycledPage();
		}
	}

	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Children may have been moved by dealWithCycledPage, so the current page's left changes;
		// this moves the scroller target to it without animation and notifies the listener.
		this.updateUI(false);
	}

	/**
	 * 显示下一页
	 */
	public void showNext() {
		this.showPage(this.mCurrent + 1);
	}

	/**
	 * 显示上一页
	 */
	public void showPrevious() {
		this.showPage(this.mCurrent - 1);
	}

	/**
	 * 显示指定页
	 * @param page 页数
	 */
	public void showPage(int page) {
		// 只有自己正在显示的时候，才进行操作
		if (this.isShown()) {
			final int mChildCount = super.getChildCount();
			// 修改目标显示页
			this.mCurrent = page;
			// 对当前页的位置进行修正
			this.mCurrent = this.mCurrent > mChildCount - 1 ? 0: this.mCurrent;
			this.mCurrent = this.mCurrent < 0 ? mChildCount - 1: this.mCurrent;
			// 去到该点
			this.updateUI(true);
		}
	}

	/**
	 * 处理循环的
	 */
	private void dealWithCycledPage() {
		// 如果总页数不少于3页，则需要循环加载展示
		final int mChildCount = super.getChildCount();
		// With fewer than 3 pages there is no spare page to move across without it being the one
		// on screen.
		if (mChildCount < 3) {
			return;
		}
		for (int i = 0; i < super.getChildCount(); i++) {

			View iv = super.getChildAt(i);
			if (iv.getId() != this.mCurrent) {
				continue;
			}

			// Example with ids [0,1,2,3] and current 3 at the last index: child 0 moves to the
			// end, giving [1,2,3,0], so the next page lies to the right. The first-index case
			// mirrors this to leave a page on the left.
			if (i == 0) {
				// 如果当前显示页是第一页，则移除末尾页，并添加到第一页之前
				final View v1 = super.getChildAt(mChildCount - 1);
				super.removeView(v1);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getMeasuredWidth(),-1);
				super.addView(v1, 0, layoutParams);
			} else if (i == mChildCount - 1) {
				// 如果当前显示页是最后一页，则移除第一页，并添加到末尾
				final View v1 = super.getChildAt(0);
				super.removeView(v1);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(getMeasuredWidth(),-1);
				super.addView(v1,layoutParams);
			}
			break;
		}
	}

	/**
	 * 
	 * 拦截有目的的触屏动作（所以，只能，移动左右，而不能上下，所以上下触屏将继续向上传递信号）
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// Positive when the finger moves left; doubled so content scrolls twice as fast as the
			// finger. The drag is applied even when the event is not intercepted.
			int dx = (int) ((this.mPoint.x - event.getX()) * 2.f);
			this.mPoint.set(event.getX(), event.getY());
			this.traceMoveDistanceX(dx);
			// A move of more than 2 px after doubling takes the gesture from the children; e.g. a
			// 1 px finger step gives dx 2 and is not intercepted.
			if (Math.abs(dx) > 2) {
				return true;
			}
		}
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * 处理截获的点击事件
	 */
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// 计算拖动的距离，*2 表示2倍速度滚动
			int dx = (int) ((this.mPoint.x - event.getX()) * 2.f);
			this.mPoint.set(event.getX(), event.getY());
			this.traceMoveDistanceX(dx);
		}
		// Consumes every event so later MOVE and UP events keep arriving here.
		return true;
	}

	/**
	 * 跟踪触屏的移动事件，来移动自己的显示状况
	 * @param dx 向右移动位置
	 */
	public void traceMoveDistanceX(int dx) {
		// 通过left()获取的是View自己的虚拟位置，即坐标位置，最小是从负无穷大到零的递增，真实位置从零开始的递增
		View mView = getCurrentView();
	    if (mView != null) {
			// The target is kept within one page width of the current page's left. Example with
			// width 1080, current left 2160, final X 3000 and dx 300: 3300 exceeds 3240, so it
			// becomes 3240.
			final int targetX = this.mScroller.getFinalX() + dx;
			if (dx > 0 && targetX > mView.getLeft() + super.getMeasuredWidth()) {
				this.smoothScrollTo(mView.getLeft() + super.getMeasuredWidth(), this.mScroller.getFinalY(), false);
			} else if (dx < 0 && targetX < mView.getLeft() - super.getMeasuredWidth()) {
				this.smoothScrollTo(mView.getLeft() - super.getMeasuredWidth(), this.mScroller.getFinalY(), false);
			} else {
				this.smoothScrollTo(targetX, this.mScroller.getFinalY(), false);
			}
		}
	}

	private Handler mHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showNext();
			mHander.sendEmptyMessageDelayed(0, 3000);
		}

		@Override
		public synchronized boolean sendMessageAtTime(Message msg, long uptimeMillis) {
			// Drops any pending message with the same what, so repeated start() calls keep at most
			// one pending tick instead of stacking timers.
			super.removeMessages(msg.what);
			return super.sendMessageAtTime(msg, uptimeMillis);
		}
	};

	/**
	 *  决定要贴边
	 */
	private void decideToPageBoundary() {
		final int mChildCount = super.getChildCount();
		if (mChildCount == 0) {
			return;
		}
		int viewIndex = 0;
		// 找出的最近的V_IMG 索引
		for (int i = 0; i < mChildCount; i++) {

			View ivImg = super.getChildAt(i);
			int offsetLeft = this.mScroller.getFinalX() - ivImg.getLeft();
			// Picks the first child whose left is within half a width of the scroller target.
			// Example with width 1000, lefts 0/1000/2000 and final X 1400: child 1 is 400 away and
			// is chosen.
			if (Math.abs(offsetLeft) < getMeasuredWidth() / 2) {
				viewIndex = i;
				break;
			}
			// 防止最后一张图的Left 比屏幕大
			if (i == 0 && Math.abs(offsetLeft) < getMeasuredWidth()) {
				viewIndex = mChildCount - 1;
			} else if (i == mChildCount - 1 && Math.abs(offsetLeft) < getMeasuredWidth()) {
				viewIndex = 0;
			}
		}
		
		// 把自身定位到指定View 的位置
		View v = super.getChildAt(viewIndex);
		// Goes through showPage, so the snap is animated and the listener is told of the page.
		this.showPage(v.getId());
	}

	/**
	 * 按下去的动作
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case (MotionEvent.ACTION_DOWN):
			// 停止正在Flow 的动画
			this.stop();
			// Setting the final point to the current position halts the running animation where it
			// is.
			this.smoothScrollTo(this.mScroller.getCurrX(), this.mScroller.getCurrY(), false);

			this.mPoint.set(ev.getX(), ev.getY());
			this.mPressed = true;
			break;
		case (MotionEvent.ACTION_UP):
		case (MotionEvent.ACTION_CANCEL):
			// Cleared before decideToPageBoundary, because updateUI skips its work while pressed.
			this.mPressed = false;
			this.mPoint.set(ev.getX(), ev.getY());
			// 判断自己是否在要贴边
			this.decideToPageBoundary();
			// 启动自移动
			this.start();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 获得当前正在显示的页
	 * @return 当前页
	 */
	private View getCurrentView() {
		if (super.getChildCount() >= 1) {
			for (int i = 0; i < super.getChildCount(); i++) {
				final View mView = super.getChildAt(i);
				if (mView.getId() == this.mCurrent) {
					return mView;
				}
			}
			// No child carries mCurrent's id, so the first child is used and mCurrent is reset to
			// its id. With no children a detached View with left 0 is returned.
			View mView = super.getChildAt(0);
			this.mCurrent = mView.getId();
			return mView;
		}
		return new View(getContext());
	}

	/**
	 * 刷新位置
	 * @param smoothed 是否等比例切换
	 */
	private synchronized void updateUI(boolean smoothed) {
		if (!this.mPressed) {
			View mView = this.getCurrentView();
			if (mView != null) {
			    this.smoothScrollTo(mView.getLeft(), mView.getTop(), smoothed);
				if (this.mOnPageChangeListener != null) {
					this.mOnPageChangeListener.onPageChanged(mView, mView.getId(), super.getChildCount());
				}
			}
		}
	}

	/**
	 * 平滑的滚动
	 *
	 * @param x
	 *            android.widget.Scroller.startScroll() 参数
	 * @param y
	 *            android.widget.Scroller.startScroll() 参数
	 * @param isSmooth
	 *            是否等比例切换
	 */
	public void smoothScrollTo(int x, int y, boolean isSmooth) {
		final int startX = this.mScroller.getCurrX();
		final int startY = this.mScroller.getCurrY();

		if (isSmooth) {
			// 根据需要滚动的刻度，计算时间梯度(整屏400 毫秒)
			float pre = 400f / super.getMeasuredWidth();
			int dx = x - startX;
			pre *= Math.abs(dx);

			this.mScroller.startScroll(startX, startY, x - startX, y - startY, (int) pre);
		} else {
			// Only the target moves; the scroller keeps its current timing.
			this.mScroller.setFinalX(x);
			this.mScroller.setFinalY(y);
		}

		// 重新绘制自己
		super.postInvalidate();
	}

	/**
	 * 添加分页
	 * @param pageView 添加为分页的View
	 */
	public void addPage(View pageView) {
		final int mChildCount = super.getChildCount();
		for (int i = 0; i < mChildCount; i++) {
			View mView = super.getChildAt(i);
			// Ids are reassigned to the current child order before the new page takes id = old
			// count.
			mView.setId(i);
		}
		pageView.setId(mChildCount);
		super.addView(pageView);
	}

    /**
     * 测量宽度
     * */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 宽度不是UNSPECIFIED 时，将宽度固定为测量得到的宽度
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
			// 末端控件宽度=本身的宽度
			final int width = MeasureSpec.getSize(widthMeasureSpec);
			// Each child is forced to this view's width and full height, which the page arithmetic
			// in traceMoveDistanceX and decideToPageBoundary depends on.
			for (int i = 0; i < super.getChildCount(); i++) {
				View mView = super.getChildAt(i);
				ViewGroup.LayoutParams mLP = mView.getLayoutParams();
				if (mLP instanceof LinearLayout.LayoutParams) {
					mLP.width = width;
					mLP.height = LayoutParams.MATCH_PARENT;
				} else {
					mView.setLayoutParams(new LinearLayout.LayoutParams(width, LayoutParams.MATCH_PARENT));
				}
			}

			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 启动定时器
	 */
	public void start() {
		mHander.sendEmptyMessageDelayed(0, 3000);
	}

	/**
	 * 停止自动移位功能，用于暂停执行自移动，要重新移动，需要执行 start()
	 */
	public void stop() {
		mHander.removeMessages(0);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the timer so showNext is no longer posted after the view leaves the window.
		stop();
	}
}
