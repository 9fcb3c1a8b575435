/*
 * Lists promotions on top of LoadingMoreListFragment, which supplies the list, the paging fields
 * and the loading flow. This class provides the adapter, the reader for each page and the
 * extraction of items from a finished reader. Data loading starts from afterView, right after the
 * base setup, and then the list gets its divider and 10dp side padding. Pages hold up to 100
 * items, and pull-to-refresh is off.
 */
package com.ixvenor.zcf.fragment;

import android.view.View;

import com.jalronor.base.MyBaseAdapter;
import com.jalronor.reader.base.ReaderBase;
import com.jalronor.utils.DimenTool;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.adapter.PromotionsAdapter;
import com.ixvenor.zcf.bean.Promotions;
import com.ixvenor.zcf.reader.GetPromotionsListReader;

import java.util.List;

import org.androidannotations.annotations.EFragment;

@EFragment
public class PromotionsListFragment extends LoadingMoreListFragment<Promotions> {

	@Override
	public MyBaseAdapter<Promotions> getAdapter() {
		return new PromotionsAdapter(getActivity());
	}

	@Override
	protected void afterView(View v) throws Exception {
		super.afterView(v);
		readData();
		list.setDivider(this.getResources().getDrawable(R.drawable.plan_detail_list_line));
		int dp_10 = DimenTool.dip2px(getActivity(), 10);
		list.setPadding(dp_10, 0 , dp_10, 0);
	}
	@Override
	public ReaderBase getReader() {
		// count and pagerSize come from the base class and are passed to the reader as strings.
		return new GetPromotionsListReader(count + "", pagerSize+"");
	}

	@Override
	public List<Promotions> getDateList(ReaderBase reader) {
		GetPromotionsListReader re = (GetPromotionsListReader) reader;
		return re.getPromotions();
	}

	@Override
	public int getPagerSize() {
		// 100 items per page.
		return 100;
	}	
	@Override
	public boolean isPullToRefresh() {
		return false;
	}

}
