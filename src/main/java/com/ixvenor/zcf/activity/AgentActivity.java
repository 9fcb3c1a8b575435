/*
 * Shows the agent list for the signed-in account. onCreate reads the account from AppPreference,
 * makes the title bar's left button close the screen, and starts one GetAgentListManager request.
 * The listener shows a loading dialog when the request starts. When results arrive in OnEnd it
 * builds a new AgentAdapter and attaches it to the ListView, using an empty list when the result
 * is null so the list still gets an adapter.
 */
package com.ixvenor.zcf.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.adapter.AgentAdapter;
import com.ixvenor.zcf.base.OldActivityBase;
import com.ixvenor.zcf.bean.AgentData;
import com.ixvenor.zcf.manager.AbstractWebLoadManager;
import com.ixvenor.zcf.manager.GetAgentListManager;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.ZrzbUtils;
import com.ixvenor.zcf.views.ComTitleView;

import java.util.ArrayList;
import java.util.List;

public class AgentActivity extends OldActivityBase {
	private ListView agent_list;
	private AgentAdapter adapter;
	private ComTitleView comTitleView;
	private String username;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agent);
		username=AppPreference.I().getAccount();
		comTitleView = (ComTitleView) findViewById(R.id.main_title);
		agent_list=(ListView) findViewById(R.id.agent_list);
		comTitleView.setOnLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loadData(username);
	}

	private void loadData(String username) {
		GetAgentListManager manager=new GetAgentListManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<List<AgentData>>() {
			@Override
			public void OnStart() {
				UIHelper.showDialog(AgentActivity.this);
			}

			@Override
			public void OnError(String error) {
				// Error text that is empty is ignored here; non-empty text closes the dialog and
				// is turned into a readable message by ZrzbUtils.paserError before the toast.
				if (!TextUtils.isEmpty(error)) {
					UIHelper.dismissDialog();
					UIHelper.showToast(AgentActivity.this,
						ZrzbUtils.paserError(error));
				}
			}

			@Override
			public void OnSucceed() {
				UIHelper.dismissDialog();
			}

			@Override
			public void OnEnd(List<AgentData> result) {
				UIHelper.dismissDialog();
				if(result!=null){
					adapter=new AgentAdapter(
							getApplicationContext(), result);
				}else{
					adapter=new AgentAdapter(
							getApplicationContext(), new ArrayList<AgentData>());
				}
				agent_list.setAdapter(adapter);
			}

			@Override
			public void OnRequestEnd() {

			}
		});
		// The listener is set before this call so that its callbacks receive every load event; the
		// three trailing arguments are passed through to the manager unchanged.
		manager.getAgentList(username, 0, 10, "all");
	}
}
