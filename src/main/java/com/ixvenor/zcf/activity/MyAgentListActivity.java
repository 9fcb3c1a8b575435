/*
 * Lists the user's agents in three tabs, each a MyAgentListFragment that filters by a "type"
 * argument. The page calls the inherited restart() when it comes back from the background and
 * after an appraisal reports success.
 */
package com.ixvenor.zcf.activity;

import android.content.Intent;

import com.jalronor.bean.TabViewItem;
import com.jalronor.utils.Utils;
import com.ixvenor.zcf.annotations.TabViewActivity;
import com.ixvenor.zcf.fragment.MyAgentListFragment;
import com.ixvenor.zcf.fragment.MyAgentListFragment_;

import java.util.List;

import org.androidannotations.annotations.EActivity;
import com.ixvenor.zcf.utils.QuestCode;

@EActivity
public class MyAgentListActivity extends TabViewActivity<MyAgentListFragment>{

	@Override
	public void getTabList(List<TabViewItem> childFragment) {
		// The tabs send types "0", "2" and "1", so the second tab ("已评价") uses type 2 and the
		// third ("待评价") uses type 1.
		childFragment.add(new TabViewItem("全部", MyAgentListFragment.instantiate(this, MyAgentListFragment_.class.getName(), Utils.getBundle("type","0"))));
		childFragment.add(new TabViewItem("已评价", MyAgentListFragment.instantiate(this, MyAgentListFragment_.class.getName(), Utils.getBundle("type","2"))));
		childFragment.add(new TabViewItem("待评价", MyAgentListFragment.instantiate(this, MyAgentListFragment_.class.getName(), Utils.getBundle("type","1"))));
	}
	
	@Override
	public String getTitleName() {
		return "我的经纪人";
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		restart();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// restart() runs only when an appraisal started from this page returns Appraisal_Success;
		// a cancelled appraisal leaves the list as it was.
		if(requestCode==QuestCode.MyAgentlist_To_Appraisal&&resultCode==QuestCode.Appraisal_Success){
			restart();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
