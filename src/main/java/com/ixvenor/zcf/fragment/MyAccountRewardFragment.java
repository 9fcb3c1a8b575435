/*
 * Lists account rewards page by page, with caching on, filtered by the "status" fragment argument.
 * When the adapter signals an update, the fragment asks its hosting MyAccountRewardActivity_ to
 * restart.
 */
package com.ixvenor.zcf.fragment;

import android.view.View;

import com.jalronor.base.MyBaseAdapter;
import com.jalronor.reader.base.ReaderBase;
import com.jalronor.utils.DimenTool;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.activity.MyAccountRewardActivity_;
import com.ixvenor.zcf.adapter.MyAccountRewardAdapter;
import com.ixvenor.zcf.bean.AccountReward;
import com.ixvenor.zcf.reader.GetAccountRewardReader;

import java.util.List;

import org.androidannotations.annotations.EFragment;

@EFragment
public class MyAccountRewardFragment extends
		LoadingMoreListFragment<AccountReward> {

	@Override
	protected void afterView(View v) throws Exception {
		super.afterView(v);
		list.setDivider(getResources().getDrawable(
				R.drawable.plan_detail_list_line));
		// 15dp of padding on the left and 10dp on the right, with no vertical padding.
		list.setPadding(DimenTool.dip2px(getActivity(), 15), 0,
				DimenTool.dip2px(getActivity(), 10), 0);
		setCache(true);
	}

	@Override
	public MyBaseAdapter<AccountReward> getAdapter() {
		MyAccountRewardAdapter adapter = new MyAccountRewardAdapter(
				getActivity());
		adapter.setOnUpdateLinstener(new MyAccountRewardAdapter.OnUpdateLinstener() {

			@Override
			public void update() {
				try {
					// If the host is not a MyAccountRewardActivity_ or is gone, the cast or call
					// throws. The exception is only printed, so nothing is reloaded.
					MyAccountRewardActivity_ activity = (MyAccountRewardActivity_) getActivity();
					activity.restart();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return adapter;
	}

	@Override
	public ReaderBase getReader() {
		// Sends the page size, pagerIndex and the status argument. A missing status becomes the
		// text "null" through string concatenation.
		return new GetAccountRewardReader(getPagerSize() + "", pagerIndex + "",
				getArguments().getString("status") + "");
	}

	@Override
	public List<AccountReward> getDateList(ReaderBase reader) {
		GetAccountRewardReader re = (GetAccountRewardReader) reader;
		return re.getRewardList();
	}

}
