/*
 * Lists the user's orders filtered by the "type" argument (default "all"), lets failed orders be
 * selected and deleted together, and counts down unpaid orders. Each call to updataItemTime lowers
 * every unpaid order's RemainingTime and marks the order failed once it expires, which makes it
 * selectable in setChecked. updataItem asks MyOrderAdapter to refresh its times. Both act only for
 * types that pass the "all,unpay" check.
 */
package com.ixvenor.zcf.fragment;

import android.view.View;

import com.jalronor.base.MyBaseAdapter;
import com.jalronor.reader.base.ConnectionTast;
import com.jalronor.reader.base.ReaderBase;
import com.jalronor.reader.base.ReaderCallBack;
import com.jalronor.utils.Judge;
import com.ixvenor.zcf.activity.MyPlanActivity;
import com.ixvenor.zcf.adapter.MyOrderAdapter;
import com.ixvenor.zcf.bean.MyPlan;
import com.ixvenor.zcf.reader.DeletePlanReader;
import com.ixvenor.zcf.reader.GetMyOrderListReader;
import com.ixvenor.zcf.utils.UIHelper;

import java.util.List;

import org.androidannotations.annotations.EFragment;

@EFragment
public class MyOrderListFragment extends
		DeledeRefreshLoadMoreListFragmentBase<MyPlan> {

	/**
	 * 删除
	 */
	@Override
	public void delete() {
		String s = "";
		// Builds a comma-separated list of checked order ids and trims the trailing comma before
		// sending. For example, orders A and B give "A,B".
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).checked) {
				s = s + data.get(i).getOrderId() + ",";
			}
		}
		if (!s.equals("")) {
			new ConnectionTast(getActivity()).excute(new DeletePlanReader(s
					.substring(0, s.length() - 1)), new ReaderCallBack() {

				@Override
				public void doSuccess(ReaderBase reader) {
					UIHelper.showToast(getActivity(), "删除订单成功！");
					// Restarts the hosting MyPlanActivity. If the host is a different activity,
					// the cast fails and only this list restarts.
					try {
						MyPlanActivity activity = (MyPlanActivity) getActivity();
						activity.restart();
					} catch (Exception e) {
						restart();
					}
				}
			});
		} else {
			UIHelper.showToast(getActivity(), "您还未勾选任何选项喔！");
		}
	}

	@Override
	public void setChecked(MyPlan bean, boolean checked) {
		// Only orders with status "failed" can be marked; for any other order the checked flag
		// keeps its value.
		if ("failed".equals(bean.getStatus())) {
			bean.checked = checked;
		}
	}

	@Override
	protected void afterView(View v) throws Exception {
		super.afterView(v);
		setCache(true);
	}

	@Override
	public MyBaseAdapter<MyPlan> getAdapter() {
		return new MyOrderAdapter(getActivity());
	}

	@Override
	public ReaderBase getReader() {
		// Uses "all" as the filter when no type argument was given.
		return new GetMyOrderListReader(count + "", getPagerSize() + "",
				getArguments().getString("type", "all"));
	}

	@Override
	public List<MyPlan> getDateList(ReaderBase reader) {
		GetMyOrderListReader re = (GetMyOrderListReader) reader;
		return re.getOrderList();
	}

	public void updataItem() {
		// contains is a substring test on "all,unpay": "all" and "unpay" match, and so does the
		// empty string used when type is absent.
		if(("all,unpay").contains(getArguments().getString("type", ""))){
			// The adapter may not exist yet, in which case nothing is refreshed.
			if(adapter== null){
				return;
			}
			MyOrderAdapter a = (MyOrderAdapter) adapter;
			a.updataTime();
		}
	}
	
	public void updataItemTime() {
		if(("all,unpay").contains(getArguments().getString("type", ""))){
			if(!Judge.ListNotNull(data)){
				return;
			}else{
				for (MyPlan t : data) {
					// Skips null rows and every order whose status is not "unpay".
					if(t==null||!"unpay".equals(t.getStatus())){
						continue;
					}
					// One unit per call. For example, a RemainingTime of 2 becomes 1, then 0, and
					// the third call marks the order "failed" instead of decrementing.
					if(t.RemainingTime>0){
						t.RemainingTime--;
					}else{
						t.setStatus("failed");
					}
				}
			}
			
		}
	}

}
