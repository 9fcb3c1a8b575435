package com.ixvenor.zcf.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * LoadMoreListView under the names one older screen calls it by.
 */
public class UpToLoadMoreListView extends LoadMoreListView {

	public interface IsLoadingListener {
		void onLoad();
	}

	public UpToLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLoadingListener(final IsLoadingListener listener) {
		setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				listener.onLoad();
			}
		});
	}

	public void complateLoad() {
		onLoadMoreComplete();
	}
}
