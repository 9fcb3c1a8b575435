/*
 * Shows one crowdfunding plan's details in an expandable list and lets a logged-in user buy a
 * share of it. afterView sets up the list and reads the plan id from the intent. Each onResume
 * with a non-zero id reloads the plan through PlanDetailManager, whose callback stores it in
 * planDetail and the shared group before updataUi draws it. The buy button checks login, plan
 * status and remaining shares before opening SupportPlanActivity, and a successful payment result
 * closes the host activity.
 */
package com.ixvenor.zcf.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.module.home.LoginActivity;
import com.ixvenor.zcf.activity.SupportPlanActivity;
import com.ixvenor.zcf.adapter.PlanDetailAdapter;
import com.ixvenor.zcf.annotations.AnnotaionFragmentBase;
import com.ixvenor.zcf.bean.PlanDetail;
import com.ixvenor.zcf.bean.PlanDetailGroup;
import com.ixvenor.zcf.manager.AbstractWebLoadManager;
import com.ixvenor.zcf.manager.PlanDetailManager;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.ZrzbUtils;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import com.ixvenor.zcf.utils.QuestCode;

@EFragment
public class PlanDetailFragment extends AnnotaionFragmentBase {

	/**
	 * Created once in afterView and updated in place with each loaded plan, so the adapter can
	 * keep the same object.
	 */
	PlanDetailGroup group;

	PlanDetailAdapter adapter;

	private int id;
	@ViewById
	View buy;
	@ViewById(R.id.plan_detail_list)
	ExpandableListView listView;
	private PlanDetail planDetail;

	public PlanDetail getPlanDetail() {
		return planDetail;
	}

	@Override
	protected int getViewId() {
		return R.layout.plan_detail_fragment;
	}

	@Override
	protected void afterView(View v) throws Exception {

		listView.setGroupIndicator(null);
		// Group 0 opens the plan's detail page; returning true for groups 0 and 1 consumes the
		// click, so only later groups expand or collapse.
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				if (groupPosition == 0) {
					Intent intent = new Intent(getActivity(), BrowserActivity.class);
					intent.putExtra("url", planDetail.getDetailUrl());
					intent.putExtra("title", "项目详情");
					startActivity(intent);
				}
				// 前两组消费点击事件，不做展开/收起
				return (groupPosition==0||groupPosition==1);
			}
		});

		group = new PlanDetailGroup();
		// An id of 0, the default when the extra is absent, means onResume never loads anything.
		id = getIntent().getIntExtra("id", 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loading on every resume refreshes the plan after returning from another screen such as
		// payment.
		if (id != 0)
			loadData(id);
	}

	
	
	/**
	 * The first call creates the adapter and attaches it; later calls only pass the updated group
	 * to it.
	 */
	public void updataUi() {

		if (adapter != null)
			adapter.updata(group);
		else {
			adapter = new PlanDetailAdapter(getActivity(), group);
			listView.setAdapter(adapter);
		}
		listView.expandGroup(0);
	}

	@Override
	public void onDestroy() {
		if (adapter != null)
			adapter.stop();
		super.onDestroy();
	}

	private void loadData(int id) {
		PlanDetailManager manager = new PlanDetailManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<PlanDetail>() {

			@Override
			public void OnStart() {
				UIHelper.showDialog(getActivity());
			}

			@Override
			public void OnSucceed() {
				UIHelper.dismissDialog();
			}

			@Override
			public void OnEnd(PlanDetail result) {
				UIHelper.dismissDialog();
				// A null result leaves the previous plan and list unchanged.
				if (result != null) {
					planDetail = result;
					group.setPlanDetail(planDetail);
					updataUi();
				}
			}

			@Override
			public void OnRequestEnd() {
			}

			@Override
			public void OnError(String error) {
				// The dialog is dismissed only when an error message is present.
				if (!TextUtils.isEmpty(error)) {
					UIHelper.dismissDialog();
					UIHelper.showToast(getActivity(), ZrzbUtils.paserError(error));
				}
			}
		});
		manager.loadPlanDetail(id);

	}

	@Click
	public void buyClicked() {
		if (!AppPreference.I().isLogin()) {
			UIHelper.showToast(getActivity(), R.string.zcf_please_login);
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		} else if (planDetail != null) {
			// Checked in this order: a plan with status "finished" is refused before the
			// remaining-share count is looked at.
			if ("finished".equals(planDetail.getStatus())) {
				UIHelper.showToast(getActivity(), "凑钱买房计划已结束");
			} else if (planDetail.getRemainCount() < 1) {
				UIHelper.showToast(getActivity(), "剩余份额不足，请稍后再试");
			} else {
				Intent intent = new Intent(getActivity(), SupportPlanActivity.class);
				// The id is copied onto the plan before it is passed to SupportPlanActivity.
				planDetail.setId(id);
				intent.putExtra(PlanDetail.class.getSimpleName(), planDetail);
				startActivityForResult(intent, QuestCode.PlanDetail_To_Pay);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a Pay_Success result for this request closes the host activity.
		if (requestCode == QuestCode.PlanDetail_To_Pay && resultCode == QuestCode.Pay_Success) {
			getActivity().finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
