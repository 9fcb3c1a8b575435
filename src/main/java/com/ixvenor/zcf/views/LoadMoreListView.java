package com.ixvenor.zcf.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that asks its listener for more rows when scrolled to the end, while setHasMore(true) and
 * no earlier request is still open (onLoadMoreComplete closes it); a "加载中..." row shows at the
 * end meanwhile.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private final TextView footer;
	private OnLoadMoreListener listener;
	private boolean hasMore;
	private boolean loading;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setText("加载中...");
		footer.setGravity(Gravity.CENTER);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		footer.setPadding(padding, padding, padding, padding);
		super.setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.listener = listener;
	}

	public void setHasMore(boolean hasMore) {
		if (hasMore && !this.hasMore) {
			addFooterView(footer, null, false);
		} else if (!hasMore && this.hasMore) {
			removeFooterView(footer);
		}
		this.hasMore = hasMore;
	}

	public void onLoadMoreComplete() {
		loading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		if (hasMore && !loading && listener != null && total > 0 && first + visible >= total) {
			loading = true;
			listener.onLoadMore();
		}
	}
}
