package com.jalronor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import cn.sharesdk.R;

import com.ixvenor.zcf.views.EmptyView;
import com.jalronor.base.FragmentBase;
import com.jalronor.base.MyBaseAdapter;
import com.jalronor.reader.base.ConnectionTast;
import com.jalronor.reader.base.ReaderBase;
import com.jalronor.reader.base.ReaderCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * A list read page by page from getReader(): readData() reads the next page (count rows are held,
 * pagerIndex is the next page's number, pagerSize rows a page) and a page shorter than pagerSize
 * is the last; scrolling to the end reads on; restart() reads again from the first page. With
 * isPullToRefresh() a pull restarts it.
 */
public abstract class RefreshLoadMoreListFragmentBase<B> extends FragmentBase {
	protected ListView list;
	protected EmptyView empty;
	protected SwipeRefreshLayout refresh;
	protected MyBaseAdapter<B> adapter;
	protected List<B> data = new ArrayList<B>();
	protected int count;
	protected int pagerIndex = 1;
	protected int pagerSize = 10;
	protected boolean isRestart;

	private boolean loading;
	private boolean hasMore = true;
	private boolean needToast = true;
	private int requestGeneration;

	public abstract MyBaseAdapter<B> getAdapter();

	public abstract ReaderBase getReader();

	public abstract List<B> getDateList(ReaderBase reader);

	public int getPagerSize() {
		return pagerSize;
	}

	public boolean isPullToRefresh() {
		return true;
	}

	public void setNeedToast(boolean needToast) {
		this.needToast = needToast;
	}

	public Intent getIntent() {
		return getActivity().getIntent();
	}

	public void toast(String text) {
		if (needToast && getActivity() != null && !TextUtils.isEmpty(text)) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected int getViewId() {
		return R.layout.refresh_load_more_list;
	}

	@Override
	protected void IntialComponent(View v, Bundle savedInstanceState) throws Exception {
		list = (ListView) v.findViewById(R.id.list);
		empty = (EmptyView) v.findViewById(R.id.empty);
		refresh = (SwipeRefreshLayout) v.findViewById(R.id.refresh);
	}

	@Override
	protected void IntialListener(View v, Bundle savedInstanceState) throws Exception {
		if (refresh != null) {
			refresh.setEnabled(isPullToRefresh());
			refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					restart();
				}
			});
		}
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (total > 0 && first + visible >= total) {
					readData();
				}
			}
		});
	}

	/**
	 * Runs once the view is made, after the views a subclass binds and before the load listener
	 * hears.
	 */
	protected void afterView(View v) throws Exception {
		adapter = getAdapter();
		list.setAdapter(adapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		try {
			afterView(getView());
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Sets pagerIndex to the page after the count rows held.
	 */
	public void initPager() {
		pagerIndex = count / getPagerSize() + 1;
	}

	/**
	 * Shows rows the caller already holds, without a request: the refresh stops and the list shows.
	 */
	public void show() {
		if (refresh != null) {
			refresh.setRefreshing(false);
		}
		list.setVisibility(View.VISIBLE);
	}

	public void restart() {
		restart(true);
	}

	public void restart(boolean needDialog) {
		isRestart = true;
		hasMore = true;
		loading = false;
		requestGeneration++;
		data.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged(data);
		}
		count = 0;
		initPager();
		readData();
	}

	public void readData() {
		if (loading || !hasMore || adapter == null || getActivity() == null) {
			return;
		}
		loading = true;
		final int generation = requestGeneration;
		new ConnectionTast(getActivity()).excute(getReader(), new ReaderCallBack() {
			@Override
			public void doSuccess(ReaderBase reader) {
				if (generation != requestGeneration) {
					return;
				}
				List<B> page = getDateList(reader);
				if (page == null) {
					page = new ArrayList<B>();
				}
				hasMore = page.size() >= getPagerSize();
				data.addAll(page);
				count = data.size();
				initPager();
				adapter.notifyDataSetChanged(data);
			}

			@Override
			public void toast(String text) {
				RefreshLoadMoreListFragmentBase.this.toast(text);
			}

			@Override
			public void doComplete(ReaderBase reader) {
				if (generation != requestGeneration) {
					return;
				}
				loading = false;
				isRestart = false;
				if (refresh != null) {
					refresh.setRefreshing(false);
				}
				if (empty != null) {
					empty.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
				}
			}
		});
	}
}
