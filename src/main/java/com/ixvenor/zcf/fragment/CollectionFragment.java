/*
 * Shows the user's saved house collection with multi-select deletion. setChecked marks rows, and
 * delete gathers the Id of every marked row in data. It sends them in one
 * DeleteHouseCollectionReader request for the current account, and on success restart is called to
 * reload the list.
 */
package com.ixvenor.zcf.fragment;

import android.view.View;

import com.jalronor.base.MyBaseAdapter;
import com.jalronor.reader.base.ConnectionTast;
import com.jalronor.reader.base.ReaderBase;
import com.jalronor.reader.base.ReaderCallBack;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.adapter.HouseSummaryListAdapter;
import com.ixvenor.zcf.bean.HouseSummary;
import com.ixvenor.zcf.reader.DeleteHouseCollectionReader;
import com.ixvenor.zcf.reader.GetHouseCollectionReader;
import com.ixvenor.zcf.utils.UIHelper;

import java.util.List;

import org.androidannotations.annotations.EFragment;

/**
* @description:收藏列表
* @ClassName 类名：CollectionFragment
* @Package 包：com.ixvenor.zcf.fragment
*/ 
@EFragment
public class CollectionFragment extends DeledeRefreshLoadMoreListFragmentBase<HouseSummary> {

	@Override
	public MyBaseAdapter<HouseSummary> getAdapter() {
		return new HouseSummaryListAdapter(getActivity());
	}
	
	@Override
	protected void afterView(View v) throws Exception {
		super.afterView(v);
		readData();
	}

	@Override
	public ReaderBase getReader() {
		return new GetHouseCollectionReader(count+"", getPagerSize()+"");
	}

	@Override
	public List<HouseSummary> getDateList(ReaderBase reader) {
		GetHouseCollectionReader re=(GetHouseCollectionReader)reader;
		return re.getHouses();
	}

	@Override
	public void delete() {
		String s="";
		// Builds a comma list with a trailing comma; for example, selected Ids 3 and 7 give "3,7,"
		// which substring trims to "3,7" before sending.
		for(int i=0;i<data.size();i++){
			if(data.get(i).isSelected){
				s+=data.get(i).Id+",";
			}
		}
		if(!s.equals("")){
			ConnectionTast con=new ConnectionTast(getActivity());
			con.excute(new DeleteHouseCollectionReader(AppPreference.I().getAccount(), s.substring(0, s.length()-1)), new ReaderCallBack() {
				
				@Override
				public void doSuccess(ReaderBase reader) {
					UIHelper.showToast(getActivity(), "删除订单成功！");
					restart();
				}
			});
		}else{
			// With nothing selected no request is made; only the prompt is shown.
			UIHelper.showToast(getActivity(),"您还未勾选任何选项喔！");
		}
	}

	@Override
	public void setChecked(HouseSummary item, boolean selected) {
		// delete reads this flag, so a row counts as selected only after this call.
		item.isSelected=selected;
	}

}
