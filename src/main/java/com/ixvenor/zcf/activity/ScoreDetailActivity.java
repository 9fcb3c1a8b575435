/*
 * Lists the user's score account details, fetched 20 rows at a time through ScoreDetailManager.
 * init loads the first batch into a new adapter. Each load-more request advances page by 20 and
 * appends the result to that same list and adapter. A batch shorter than 20 rows turns load-more
 * off.
 */
package com.ixvenor.zcf.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.adapter.ScoreDetailAdapter;
import com.ixvenor.zcf.base.OldActivityBase;
import com.ixvenor.zcf.bean.AccountDetail;
import com.ixvenor.zcf.manager.AbstractWebLoadManager;
import com.ixvenor.zcf.manager.ScoreDetailManager;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.ZrzbUtils;
import com.ixvenor.zcf.views.ComTitleView;
import com.ixvenor.zcf.views.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class ScoreDetailActivity extends OldActivityBase {
	private LoadMoreListView pullToRefreshListView;
	private ScoreDetailAdapter adapter;
	private List<AccountDetail> accountdetails;
	/**
	 * Holds a row offset rather than a page number: 0, then 20, 40 and so on.
	 */
	private int page = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_detail);
		init();
	}

	private void init() {
		final ComTitleView comTitleView = (ComTitleView) findViewById(R.id.main_title);
		comTitleView.setOnLeftListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		pullToRefreshListView = (LoadMoreListView) findViewById(R.id.my_score_list);
		pullToRefreshListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// The offset moves before the request, so after two load-more calls the request
				// uses offset 40.
				page = page + 20;
				loadData(page, true);
			}
		});

		// 加载的内容显示
		loadData(page, false);

	}

	/**
	 * The page parameter shadows the field and carries the same value. isLoadMore chooses between
	 * appending and replacing the list.
	 */
	protected void loadData(int page, final boolean isLoadMore) {
		ScoreDetailManager scoreDetailManager = new ScoreDetailManager();
		scoreDetailManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<List<AccountDetail>>() {

			@Override
			public void OnStart() {
				UIHelper.showDialog(ScoreDetailActivity.this);
			}

			@Override
			public void OnError(String errorString) {
				UIHelper.dismissDialog();
				if (!TextUtils.isEmpty(errorString))
					UIHelper.showToast(ScoreDetailActivity.this, ZrzbUtils.paserError(errorString));
			}

			@Override
			public void OnEnd(List<AccountDetail> result) {
				UIHelper.dismissDialog();
				// The load-more footer is reset before the null check, so it also clears when no
				// rows come back.
				if (isLoadMore) {
					pullToRefreshListView.onLoadMoreComplete();
				}
				if (result != null) {
					if (isLoadMore) {
						// Appending needs accountdetails and adapter, which only a successful
						// first load sets.
						accountdetails.addAll(result);
						adapter.notifyDataSetChanged();
						int size = result.size();
						// Fewer than 20 rows marks the last batch. Exactly 20 keeps load-more on
						// even if the next batch is empty.
						if (size < 20) {
							pullToRefreshListView.setHasMore(false);
						} else {
							pullToRefreshListView.setHasMore(true);
						}
					} else {
						accountdetails = result;
						adapter = new ScoreDetailAdapter(ScoreDetailActivity.this, accountdetails);
						pullToRefreshListView.setAdapter(adapter);
						int size = result.size();
						if (size < 20) {
							pullToRefreshListView.setHasMore(false);
						} else {
							pullToRefreshListView.setHasMore(true);
						}
					}

				} else {
					// A null first load still installs an empty adapter. A null load-more keeps
					// the existing rows and only shows the toast.
					if (!isLoadMore) {
						ScoreDetailAdapter adapter = new ScoreDetailAdapter(ScoreDetailActivity.this, new ArrayList<AccountDetail>());
						pullToRefreshListView.setAdapter(adapter);
					}
					UIHelper.showToast(ScoreDetailActivity.this, R.string.zrzb_no_data);
				}
			}

			@Override
			public void OnSucceed() {

			}

			@Override
			public void OnRequestEnd() {

			}
		});
		// The page size of 20 here matches the size < 20 checks in OnEnd.
		scoreDetailManager.getScoreDetailData(page, 20);
	}
}
