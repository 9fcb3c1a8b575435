/*
 * Shows a list of promotions fetched through PromotionManager ten at a time, with load-more
 * paging, a detail screen for each row and a title button that opens a browser page. The first
 * request starts in onCreateView, and onViewCreated then binds the list view that the request
 * callbacks update. A first page replaces the adapter, and later pages are appended to the shared
 * promotions list. A handler ticks once a second and passes a growing counter to the adapter
 * through setRelateTime. On error, a retry button takes the place of the list.
 */
package com.ixvenor.zcf.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;

import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.activity.PromotionDetailActivity;
import com.ixvenor.zcf.adapter.PromotionAdapter;
import com.ixvenor.zcf.bean.Promotion;
import com.ixvenor.zcf.manager.AbstractWebLoadManager;
import com.ixvenor.zcf.manager.PromotionManager;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.ZrzbUtils;
import com.ixvenor.zcf.views.ComTitleView;
import com.ixvenor.zcf.views.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class FragmentPromotion extends Fragment {
	private LoadMoreListView pullToRefreshListView;
	private PromotionAdapter adapter;
	private List<Promotion> promotions;
	private Button btnRefresh;
	private String username;
	private ComTitleView comTitleView;
	/**
	 * Item offset rather than a page number: it grows by 10 on each load-more, matching the page
	 * size of 10 sent with every request, so offsets run 0, 10, 20.
	 */
	private int page = 0;
	
	/**
	 * Seconds since the last first-page load, reset to 0 by updateTime.
	 */
	int time = 0;
	
	private Handler handler = new Handler();
	
	/**
	 * Reposts itself every second even while adapter is null. The chain stops only through
	 * removeCallbacks in onDestroy or updateTime.
	 */
	private Runnable runnable = new Runnable() {

			@Override
			public void run() {
				if (adapter != null) {
					time++;
					adapter.setRelateTime(time);
				}
				handler.postDelayed(this, 1000);
			}
		};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first request is sent here, before onViewCreated binds the list view and retry
		// button that the callbacks use.
		getPromotionList(page, false);
		return inflater.inflate(R.layout.fragment_promotion, null);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Stops the once-a-second ticking so the runnable no longer reposts itself after the
		// fragment is destroyed.
		handler.removeCallbacks(runnable);
	}

	/**
	 * The page argument is the item offset sent to the server. loadMore chooses between appending
	 * to promotions and installing a new adapter.
	 */
	private void getPromotionList(final int page, final boolean loadMore) {
		PromotionManager promotionManager = new PromotionManager();
		promotionManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<List<Promotion>>() {

			@Override
			public void OnStart() {
				UIHelper.showDialog(getActivity());
			}

			@Override
			public void OnSucceed() {
				UIHelper.dismissDialog();
			}

			@Override
			public void OnRequestEnd() {
			}

			@Override
			public void OnEnd(List<Promotion> result) {
				UIHelper.dismissDialog();
				if (loadMore) {
					pullToRefreshListView.onLoadMoreComplete();
				}
				if (result != null) {
					if (loadMore) {
						promotions.addAll(result);
						adapter.notifyDataSetChanged();
						int count = result.size();
						// A batch shorter than 10 means the end has been reached. For example, 7
						// items turns load-more off, while exactly 10 keeps it on, so one more
						// request may come back empty.
						if (count < 10) {
							pullToRefreshListView.setHasMore(false);
						} else {
							pullToRefreshListView.setHasMore(true);
						}
					} else {
						// A first load replaces both the list and the adapter, then restarts the
						// seconds counter from 0.
						promotions = result;
						adapter = new PromotionAdapter(getActivity(), result);
						updateTime();
						pullToRefreshListView.setAdapter(adapter);
						int count = result.size();
						if (count < 10) {
							pullToRefreshListView.setHasMore(false);
						} else {
							pullToRefreshListView.setHasMore(true);
						}
					}
				} else {
					// A null first load shows an empty list; a null load-more keeps the rows shown.
					// Either way a toast appears and the paging state is left unchanged.
					if (!loadMore) {
						PromotionAdapter adapter = new PromotionAdapter(getActivity(), new ArrayList<Promotion>());
						pullToRefreshListView.setAdapter(adapter);
					}
					UIHelper.showToast(getActivity(), R.string.zrzb_no_data);
				}
			}

			@Override
			public void OnError(String error) {
				// Load-more is always released on error, but the retry button replaces the list
				// only when an error message is present.
				if (loadMore) {
					pullToRefreshListView.onLoadMoreComplete();
				}
				if (!TextUtils.isEmpty(error)) {
					UIHelper.dismissDialog();
					UIHelper.showToast(getActivity(), ZrzbUtils.paserError(error));
					btnRefresh.setVisibility(View.VISIBLE);
					pullToRefreshListView.setVisibility(View.GONE);
				}

			}
		});

		// The account is read again on every request, so a change of account applies to the next
		// load.
		username = AppPreference.I().getAccount();

		promotionManager.getPromotionList(page, 10, username);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		pullToRefreshListView = (LoadMoreListView) view.findViewById(R.id.konw_list);
		pullToRefreshListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// The offset moves forward before the request is sent. If that request fails, page
				// stays moved and the retry button asks again for that same offset.
				page += 10;
				getPromotionList(page, true);
			}
		});
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Promotion item = (Promotion) ((Adapter) parent.getAdapter()).getItem(position);
				Intent intent = new Intent(getActivity(), PromotionDetailActivity.class);
				// The detail screen receives only the promotion's id, under the key "id".
				intent.putExtra("id", item.getId());
				startActivity(intent);
			}
		});
		
		btnRefresh = (Button) view.findViewById(R.id.btn_empty);
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry reloads at the current offset; past the first page it adds to the list.
				getPromotionList(page, page > 0);
				btnRefresh.setVisibility(View.GONE);
				pullToRefreshListView.setVisibility(View.VISIBLE);
			}
		});
		
		comTitleView = (ComTitleView) view.findViewById(R.id.main_title);
		
		comTitleView.setRightTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
		comTitleView.setOnRightListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), BrowserActivity.class);
				intent.putExtra("url", AppContext.getBaseUrl() + "/Mobile/Info/AgentCooperateProtocol"); // 代理合作协议
				intent.putExtra("title", "经纪规则");
				startActivity(intent);
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Removing any pending tick before posting a new one keeps a single chain running. The adapter
	 * then sees 1 one second after a first page arrives.
	 */
	private void updateTime() {
		time = 0;
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 1000);
	}
}
