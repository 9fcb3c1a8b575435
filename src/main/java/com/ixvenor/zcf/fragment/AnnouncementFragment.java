/*
 * Shows a paged list of system announcements: getReader builds a GetSysMessageReader from the
 * inherited count and pagerSize values, getDateList pulls the Announcement list out of that
 * reader, and AnnouncementListAdapter renders each row. afterView sets the divider and side
 * padding and then starts the first load.
 */
package com.ixvenor.zcf.fragment;

import android.view.View;

import com.jalronor.base.MyBaseAdapter;
import com.jalronor.reader.base.ReaderBase;
import com.jalronor.utils.DimenTool;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.adapter.AnnouncementListAdapter;
import com.ixvenor.zcf.bean.Announcement;
import com.ixvenor.zcf.reader.GetSysMessageReader;

import java.util.List;

import org.androidannotations.annotations.EFragment;

/**
* @description:公告
* @ClassName 类名：AnnouncementFragment
* @Package 包：com.ixvenor.zcf.fragment
*/ 
@EFragment
public class AnnouncementFragment extends LoadingMoreListFragment<Announcement> {

	@Override
	public MyBaseAdapter<Announcement> getAdapter() {
		return new AnnouncementListAdapter(getActivity());
	}

	@Override
	public ReaderBase getReader() {
		return new GetSysMessageReader(count+"", pagerSize+"");
	}

	@Override
	public List<Announcement> getDateList(ReaderBase reader) {
		// The cast holds because getReader in this fragment only ever returns a
		// GetSysMessageReader.
		GetSysMessageReader re=(GetSysMessageReader)reader;
		return re.getAnnouncementList();
	}

	@Override
	protected void afterView(View v) throws Exception {
		super.afterView(v);
		list.setDivider(getResources().getDrawable(R.drawable.plan_detail_list_line));
		// Left and right padding are 15 and 10, passed through DimenTool.dip2px; top and bottom
		// stay 0.
		list.setPadding(DimenTool.dip2px(getActivity(), 15), 0, DimenTool.dip2px(getActivity(), 10), 0);
		readData();
	}

}
