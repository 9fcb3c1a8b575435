/*
 * Lists the announcements of one plan, taking the plan id from the host intent's "planId" extra
 * and paging with count and getPagerSize(). afterView applies the divider and 15/10 side padding
 * before readData starts the load. getDateList casts the reader back to GetAnnouncementListReader
 * to get the rows.
 */
package com.ixvenor.zcf.fragment;

import android.view.View;

import com.jalronor.base.MyBaseAdapter;
import com.jalronor.reader.base.ReaderBase;
import com.jalronor.utils.DimenTool;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.adapter.AnnouncementListAdapter;
import com.ixvenor.zcf.bean.Announcement;
import com.ixvenor.zcf.reader.GetAnnouncementListReader;

import java.util.List;

import org.androidannotations.annotations.EFragment;

/**
* @description:项目公告列表
* @ClassName 类名：AnnouncementListFragment
* @Package 包：com.ixvenor.zcf.fragment
*/ 
@EFragment
public class AnnouncementListFragment extends LoadingMoreListFragment<Announcement> {

	@Override
	protected void afterView(View v) throws Exception {
		super.afterView(v);
		list.setDivider(getResources().getDrawable(R.drawable.plan_detail_list_line));
		list.setPadding(DimenTool.dip2px(getActivity(), 15), 0, DimenTool.dip2px(getActivity(), 10), 0);
		readData();
	}

	@Override
	public MyBaseAdapter<Announcement> getAdapter() {
		// The adapter is kept in the inherited adapter field as well as returned.
		adapter=new AnnouncementListAdapter(getActivity());
		return adapter;
	}

	@Override
	public ReaderBase getReader() {
		// String concatenation turns a missing planId extra into the text "null" rather than null.
		return new GetAnnouncementListReader(getIntent().getStringExtra("planId")+"", count+"", getPagerSize()+"");
	}

	@Override
	public List<Announcement> getDateList(ReaderBase reader) {
		GetAnnouncementListReader re=(GetAnnouncementListReader)reader;
		return re.getAnnouncementList();
	}

}
