/*
 * Shows the user's rewards as a titled tabbed page whose four tabs each hold a
 * MyAccountRewardFragment filtered by a "status" argument.
 */
package com.ixvenor.zcf.activity;

import com.jalronor.bean.TabViewItem;
import com.jalronor.utils.Utils;
import com.ixvenor.zcf.annotations.TabViewActivity;
import com.ixvenor.zcf.fragment.MyAccountRewardFragment;
import com.ixvenor.zcf.fragment.MyAccountRewardFragment_;

import java.util.List;

import org.androidannotations.annotations.EActivity;

@EActivity
public class MyAccountRewardActivity extends TabViewActivity<MyAccountRewardFragment>{

	@Override
	public void getTabList(List<TabViewItem> childFragment) {
		// The order of the tabs does not follow the status values. Tab 0 sends "0", tab 1 sends
		// "2", tab 2 sends "1" and tab 3 sends "3", so the fragment filters on the value and not
		// on the tab's position.
		childFragment.add(new TabViewItem("全部", MyAccountRewardFragment.instantiate(this, MyAccountRewardFragment_.class.getName(), Utils.getBundle("status", "0"))));
		childFragment.add(new TabViewItem("可领取", MyAccountRewardFragment.instantiate(this, MyAccountRewardFragment_.class.getName(), Utils.getBundle("status", "2"))));
		childFragment.add(new TabViewItem("待领取", MyAccountRewardFragment.instantiate(this, MyAccountRewardFragment_.class.getName(), Utils.getBundle("status", "1"))));
		childFragment.add(new TabViewItem("已领取", MyAccountRewardFragment.instantiate(this, MyAccountRewardFragment_.class.getName(), Utils.getBundle("status", "3"))));
	}

	@Override
	public String getTitleName() {
		return "我的奖励";
	}
}
