/*
 * Shows one agent's profile and a paged list of reviews, and lets the user either dial the agent
 * or ask the server to have the agent call back. afterView reads the intent extras, chooses the
 * agent id, wires the review list and starts two requests in parallel: the detail request, whose
 * success replaces the agent and refreshes the views through updataUi, and the first review page
 * from initPl. The list's load-more callback calls initPl again, and pagerSize carries the paging
 * position between calls. The call button either dials directly or runs CallAgent, which opens a
 * waiting screen for result; onActivityResult then shows a success or failure dialog.
 */
package com.ixvenor.zcf.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalronor.reader.base.ConnectionTast;
import com.jalronor.reader.base.ReaderBase;
import com.jalronor.reader.base.ReaderCallBack;
import com.jalronor.utils.HtmlTool;
import com.jalronor.utils.Judge;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.home.LoginActivity;
import com.ixvenor.zcf.adapter.AgentPlAdapter;
import com.ixvenor.zcf.annotations.AnnotaionActivityBase;
import com.ixvenor.zcf.bean.Agent;
import com.ixvenor.zcf.bean.AgentPl;
import com.ixvenor.zcf.reader.CallAgentReader;
import com.ixvenor.zcf.reader.GetAgentDetailReader;
import com.ixvenor.zcf.reader.GetAgentPlDetailReader;
import com.ixvenor.zcf.reader.ReaderTast;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.Utils;
import com.ixvenor.zcf.views.UpToLoadMoreListView;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import com.ixvenor.zcf.utils.QuestCode;

/**
 * 经纪人详情
 * 
 */

@EActivity
public class AgentDetailActivity extends AnnotaionActivityBase {
	/**
	 * Set from the detail reader's total record count when the detail request succeeds.
	 */
	int count = 0;
	/**
	 * True, the default, makes the button ask the server for a call-back and shows the distance;
	 * false hides the distance and dials the number directly.
	 */
	boolean isNeedCall = true;// 是否需要呼叫经纪人
	/**
	 * Id used by the detail, review and call-back requests.
	 */
	String agentId = "";
	String distance = "";
	/**
	 * Running count of reviews already appended, sent as the paging argument so the next request
	 * continues after them; after two full pages of 15 it is 30.
	 */
	int pagerSize = 0;
	@ViewById
	TextView smsd;
	@ViewById
	TextView zyd;
	@ViewById
	TextView fwtd;
	@ViewById
	UpToLoadMoreListView lmlv;

	@ViewById
	TextView juli;
	@ViewById
	TextView username;
	@ViewById
	View call;
	@ViewById
	TextView call_text;
	@ViewById
	LinearLayout ll_zonghe;

	Agent agent;
	@ViewById
	TextView shop_name;
	@ViewById
	TextView tv_phone;
	@ViewById
	RatingBar smsd_, zyd_, fwtd_;
	@ViewById
	TextView pj;
	@ViewById
	ImageView userPhoto;
	/**
	 * Backing list shared with the adapter; initPl only appends to it.
	 */
	private List<AgentPl> list = new ArrayList<AgentPl>();
	private AgentPlAdapter adapter;

	@Override
	protected void afterView() {
		isNeedCall = getIntent().getBooleanExtra("isNeedCall", true);
		juli.setVisibility(isNeedCall ? View.VISIBLE : View.GONE);
		call_text.setText(isNeedCall ? "呼叫经纪人 " : "拨打");
		// The caller must supply an Agent extra, because the next lines read its fields without a
		// null check.
		agent = (Agent) getIntent().getSerializableExtra("agent");

		// Prefer agentId when it is non-empty, otherwise fall back to the agent's id.
		if (Judge.StringNotNull(agent.agentId))
			agentId = agent.agentId;
		else
			agentId = agent.id;

		// Kept aside because the detail request replaces agent with the server copy, which gets
		// this distance reapplied.
		distance = agent.getDistance();

		adapter = new AgentPlAdapter(this, list);
		lmlv.setAdapter(adapter);
		lmlv.setOnLoadingListener(new UpToLoadMoreListView.IsLoadingListener() {

			@Override
			public void onLoad() {
				initPl();
			}
		});

		initData();
		initPl();
	}

	private void initPl() {
		// Requests up to 15 reviews starting after the pagerSize reviews already shown.
		new ConnectionTast(this).excute(new GetAgentPlDetailReader(agentId, pagerSize + "", "15"), new ReaderCallBack() {

			@Override
			public void doSuccess(ReaderBase reader) {
				// Ends the list's loading state first, so it is cleared even when reader is null.
				lmlv.complateLoad();
				if (reader != null) {
					GetAgentPlDetailReader re = (GetAgentPlDetailReader) reader;

					pj.setText("大家的评价( " + re.getTotalRecords() + " )");
					if (re.getAgentPl() != null) {
						int size = re.getAgentPl().size();
						// Example: 15 returned grows pagerSize by 15 and leaves paging on; 7
						// returned are appended and paging stops; 0 or a null list only stops
						// paging.
						if (size > 0) {
							pagerSize += size;
							list.addAll(re.getAgentPl());
							adapter.notifyDataSetChanged();
						}
						if (size < 15) {
							lmlv.setHasMore(false);
						}
					} else {
						lmlv.setHasMore(false);
					}
				}
			}
		});

	}

	@Override
	public int getViewId() {
		return R.layout.activity_agent_detail;
	}

	/**
	 * Rating bars get the float scores while the labels show them truncated, so 4.5 shows as "4分";
	 * distance is the value saved in afterView.
	 */
	public void updataUi() {
		username.setText(agent.getRealName());
		tv_phone.setText(agent.getMobile());

		HtmlTool.setText(shop_name, agent.shopsName, "暂无");
		Utils.addRecordImage(ll_zonghe, agent.getRank(), this);

		smsd_.setRating(agent.upDoorSpeed);
		zyd_.setRating(agent.professionalRank);
		fwtd_.setRating(agent.serviceAudit);
		zyd.setText((int) agent.professionalRank + "分");
		smsd.setText((int) agent.upDoorSpeed + "分");
		fwtd.setText((int) agent.serviceAudit + "分");
		juli.setText(Html.fromHtml("此经纪人距离您<font color='#E80647'>" + distance + "</font>公里"));

		ImageLoader.getInstance().displayImage(agent.userImg, userPhoto, AppContext.defaultOptions(R.drawable.pic_agen));
	}

	private void initData() {
		GetGenderDetailReadered reader = new GetGenderDetailReadered();
		reader.execute(agentId);
	}

	/**
	 * Bound by the annotation to the view with id call.
	 */
	@Click
	public void callClicked() {
		if (!isNeedCall) {
			if (agent != null && Judge.StringNotNull(agent.getMobile())) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + agent.getMobile()));
				startActivity(intent);
			} else {
				toast("该经纪人信息有误");
			}
		} else {
			// Call-back mode needs a login; without one this screen is closed and the login screen
			// opened instead.
			if (!AppPreference.I().isLogin()) {
				UIHelper.showToast(this, R.string.zcf_please_login);
				 Intent intent = new Intent(this, LoginActivity.class);
				 startActivity(intent);
				finish();
			} else if (agent != null) {
				CallAgent re = new CallAgent();
				re.execute(agentId);
			}
		}
	}

	/**
	 * Shows a progress dialog for the request; on success passes the returned time and key plus
	 * the agent to the waiting screen under request code Call_Agent.
	 */
	class CallAgent extends ReaderTast {
		@Override
		public void doStart() {
			super.doStart();
			showDialog();
		}

		@Override
		public ReaderBase doReader(String... params) throws SocketTimeoutException, IOException, Exception {
			return new CallAgentReader(params[0]);
		}

		@Override
		public void doSuccess(ReaderBase reader) {
			CallAgentReader re = (CallAgentReader) reader;
			Intent in = new Intent(AgentDetailActivity.this, WaitAgentCallActivity_.class);
			toast("呼叫成功");
			in.putExtra("time", re.getTime());
			in.putExtra("key", re.getKey());
			in.putExtra("agent", agent);
			startActivityForResult(in, QuestCode.Call_Agent);
		}

		@Override
		public void doComplete(ReaderBase reader) {
			super.doComplete(reader);
			dismissDialog();
		}
	}

	/**
	 * Fetches full agent details, reapplies the saved distance to the new agent object and then
	 * redraws the views.
	 */
	private class GetGenderDetailReadered extends ReaderTast {
		@Override
		public void doStart() {
			super.doStart();
		}

		@Override
		public ReaderBase doReader(String... params) throws SocketTimeoutException, IOException, Exception {
			return new GetAgentDetailReader(params[0]);

		}

		@Override
		public void doSuccess(ReaderBase reader) {
			GetAgentDetailReader r = (GetAgentDetailReader) reader;
			agent = r.getAgent();
			agent.setDistance(distance);
			count = r.getTotalRecords();
			updataUi();
		}

		@Override
		public void doComplete(ReaderBase reader) {
			super.doComplete(reader);
			UIHelper.dismissDialog();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only Call_Agent results with Call_Success or Call_Fail show a dialog; both dialogs just
		// close on OK.
		if (requestCode == QuestCode.Call_Agent && resultCode == QuestCode.Call_Success) {
			new AlertDialog.Builder(this).setTitle("呼叫成功！").setMessage("该经纪人将立即与您取得联系，请保持电话畅通。")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
		} else if (requestCode == QuestCode.Call_Agent && resultCode == QuestCode.Call_Fail) {
			new AlertDialog.Builder(this).setTitle("呼叫失败！").setMessage("该经纪人正在忙碌中，请稍后再呼叫，或呼叫其他经纪人。")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).create().show();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
