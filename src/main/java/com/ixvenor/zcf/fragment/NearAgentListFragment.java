/*
 * Lists agents near a position taken from the hosting intent's "Longitude", "Latitude" and "mCity"
 * extras, queried together with the account through GetNearByAgentReader. initPager toasts how
 * many agents are online after a restart, and show(List) can fill the adapter directly from a
 * given list, switching the empty view on or off.
 */
package com.ixvenor.zcf.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.jalronor.base.MyBaseAdapter;
import com.jalronor.reader.base.ReaderBase;
import com.jalronor.utils.Judge;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.adapter.NearAgentListAdapter;
import com.ixvenor.zcf.bean.Agent;
import com.ixvenor.zcf.reader.GetNearByAgentReader;

import java.util.List;

import org.androidannotations.annotations.EFragment;

@EFragment
public class NearAgentListFragment extends LoadingMoreListFragment<Agent> {
    public String latItude;
    public String longItude;
    public String mCity;

    @Override
    protected void afterView(View v) throws Exception {

        // The extras are read before super.afterView runs, so the fields are already set when the
        // base class's setup continues.
        longItude = getIntent().getStringExtra("Longitude");
        latItude = getIntent().getStringExtra("Latitude");
        mCity = getIntent().getStringExtra("mCity");

        list.setDivider(new ColorDrawable(Color.TRANSPARENT));

        super.afterView(v);
    }

    /**
     * Unlike the paging path, this pushes the given list straight into the adapter; the null
     * checks cover a missing adapter or empty view.
     */
    public void show(List<Agent> agent) {
        super.show();
        if (Judge.ListNotNull(agent) && null != adapter) {
            if (null != empty) {
                empty.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged(agent);
            // The toast reports the size of the list that was just passed in.
            toast("共" + agent.size() + "名经纪人在线");
        } else {
            if (null != empty) {
                empty.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public MyBaseAdapter<Agent> getAdapter() {
        return new NearAgentListAdapter(getActivity());
    }

    @Override
    public ReaderBase getReader() {
        return new GetNearByAgentReader(longItude, latItude, mCity, AppPreference.I().getAccount());
    }

    @Override
    public void initPager() {
        super.initPager();
        // The count toast appears only on a restart that returned agents, not on every appended
        // page.
        if (isRestart && Judge.ListNotNull(data)) {
            toast("共" + data.size() + "名经纪人在线");
        }
    }

    @Override
    public List<Agent> getDateList(ReaderBase reader) {
        GetNearByAgentReader re = (GetNearByAgentReader) reader;
        return re.getAgent();
    }

}
