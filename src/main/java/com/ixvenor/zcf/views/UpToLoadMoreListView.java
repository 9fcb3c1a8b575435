package com.ixvenor.zcf.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that asks for the next page when it is scrolled to its end: the listener's onLoad runs
 * once, and again only after complateLoad(), while setHasMore(true) holds. The footer tells which.
 */
public class UpToLoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface IsLoadingListener {
		void onLoad();
	}

	private IsLoadingListener mListener;
	private boolean mLoading;
	private boolean mHasMore = true;
	private final TextView mFooter;

	public UpToLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(0, 24, 0, 24);
		mFooter.setText("正在加载...");
		addFooterView(mFooter, null, false);
		setOnScrollListener(this);
	}

	public void setOnLoadingListener(IsLoadingListener listener) {
		mListener = listener;
	}

	public void complateLoad() {
		mLoading = false;
	}

	public void setHasMore(boolean hasMore) {
		mHasMore = hasMore;
		mFooter.setText(hasMore ? "正在加载..." : "没有更多了");
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mListener != null && mHasMore && !mLoading && totalItemCount > 1
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			mLoading = true;
			mListener.onLoad();
		}
	}
}
