/*
 * Hosts a nearby-agent fragment and feeds it the agent list passed in the "AgentList" extra. The
 * list is handed over only from the fragment's loaded callback, not right after the fragment is
 * created, and the fragment is placed into the content container.
 */
package com.ixvenor.zcf.activity;

import com.jalronor.base.FragmentBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.annotations.AnnotaionActivityBase;
import com.ixvenor.zcf.bean.Agent;
import com.ixvenor.zcf.fragment.NearAgentListFragment;
import com.ixvenor.zcf.fragment.NearAgentListFragment_;

import java.util.ArrayList;

import org.androidannotations.annotations.EActivity;

@EActivity
public class AgentListActivity extends AnnotaionActivityBase {

	private NearAgentListFragment fragment;

	@Override
	protected void afterView() {
		// Captured as final so the loaded callback can pass it to the fragment later.
		final ArrayList<Agent> mAgentList = (ArrayList<Agent>) getIntent().getSerializableExtra("AgentList");

		title.init(true, "附近的经纪人");
		fragment = new NearAgentListFragment_();
		fragment.setOnLoadListener(new FragmentBase.onLoadListener() {
			@Override
			public void onFragmentLoaded() {
				fragment.show(mAgentList);
			}

		});
		replace(R.id.content, fragment);
	}

	@Override
	public int getViewId() {
		return R.layout.baseactivity;
	}

}
