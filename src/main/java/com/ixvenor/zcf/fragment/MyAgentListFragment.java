/*
 * Lists agents for the category given by the "type" argument, with caching on and pull-to-refresh
 * off through the base class. type is passed both to the adapter and to each page request.
 */
package com.ixvenor.zcf.fragment;

import android.view.View;

import com.jalronor.base.MyBaseAdapter;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.adapter.MyAgentAdapter;
import com.ixvenor.zcf.bean.Agent;
import com.ixvenor.zcf.reader.GetMyAgentListReader;
import com.ixvenor.zcf.reader.ReaderBase;

import java.util.List;

import org.androidannotations.annotations.EFragment;

@EFragment
public class MyAgentListFragment extends LoadingMoreListFragmentBase<Agent> {

    /**
     * Assigned only in afterView from the "type" argument, so getAdapter and getReader see null if
     * they run before it.
     */
    public String type;

    @Override
    public MyBaseAdapter<Agent> getAdapter() {
        return new MyAgentAdapter(getActivity(), type);
    }

    @Override
    protected void afterView(View v) throws Exception {
        super.afterView(v);
        list.setDivider(getResources().getDrawable(
                R.drawable.plan_detail_list_line));
        type = getArguments().getString("type");
        setCache(true);
    }

    @Override
    public ReaderBase getReader() {
        // The arguments are type, then count and pagerSize as strings.
        return new GetMyAgentListReader(type, count + "", pagerSize + "");
    }

    @Override
    public List<Agent> getDateList(com.jalronor.reader.base.ReaderBase reader) {
        GetMyAgentListReader re = (GetMyAgentListReader) reader;
        return re.getAgentList();
    }

}
