/*
 * Lists the user's personal messages in pages of 15, with a divider and 10dp side padding, and
 * deletes the selected messages in one request. setChecked records each selection in the bean's
 * isSelect flag. delete gathers the flagged ids into one comma-separated list, sends it through
 * DeleteMsgReader and restarts the list on success.
 */
package com.ixvenor.zcf.fragment;

import android.view.View;

import com.jalronor.base.MyBaseAdapter;
import com.jalronor.reader.base.ConnectionTast;
import com.jalronor.reader.base.ReaderCallBack;
import com.jalronor.utils.DimenTool;
import com.ixvenor.zcf.adapter.MyMsgAdaptert;
import com.ixvenor.zcf.bean.MyMsgBean;
import com.ixvenor.zcf.reader.DeleteMsgReader;
import com.ixvenor.zcf.reader.GetMyMsgReader;
import com.ixvenor.zcf.reader.ReaderBase;
import com.ixvenor.zcf.utils.UIHelper;

import java.util.List;

import org.androidannotations.annotations.EFragment;

/**
 * 个人消息
 *
 */
@EFragment
public class MsgFragment extends
		DeledeRefreshLoadMoreListFragmentBase<MyMsgBean> {

	@Override
	protected void afterView(View v) throws Exception {
		super.afterView(v);
		list.setDivider(getResources().getDrawable(
				com.ixvenor.zcf.R.drawable.plan_detail_list_line));
		int dp_10 = DimenTool.dip2px(getActivity(), 10);
		list.setPadding(dp_10, 0, dp_10, 0);
		// Loads the first page as soon as the view is set up.
		readData();
	}

	@Override
	public MyBaseAdapter<MyMsgBean> getAdapter() {
		// Also stored in the inherited adapter field, replacing any earlier adapter on each call.
		adapter = new MyMsgAdaptert(getActivity());
		return adapter;
	}

	@Override
	public int getPagerSize() {
		return 15;
	}

	@Override
	public ReaderBase getReader() {
		// The arguments are the inherited count and pagerSize as strings, plus the fixed value
		// "2".
		return new GetMyMsgReader(count + "", pagerSize + "", "2");
	}

	@Override
	public List<MyMsgBean> getDateList(com.jalronor.reader.base.ReaderBase reader) {
		GetMyMsgReader re = (GetMyMsgReader) reader;
		return re.getMsgList();
	}

	/**
	 * 删除
	 */
	@Override
	public void delete() {
		String s = "";
		// Ids of selected messages are joined with a trailing comma. For example, ids 3 and 7 give
		// "3,7,", which is trimmed below to "3,7".
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).isSelect) {
				s = s + data.get(i).getId() + ",";
			}
		}
		// An empty string means nothing was selected, so no request is sent and the user is told
		// to pick an item.
		if (!s.equals("")) {
			new ConnectionTast(getActivity()).excute(
					new DeleteMsgReader(s.substring(0, s.length() - 1)),
					new ReaderCallBack() {

						@Override
						public void doSuccess(
								com.jalronor.reader.base.ReaderBase reader) {
							UIHelper.showToast(getActivity(), "删除成功！");
							// Reloads the list so the deleted messages disappear.
							restart();
						}
					});
		} else {
			UIHelper.showToast(getActivity(), "您还未勾选任何选项喔！");
		}
	}

	@Override
	public void setChecked(MyMsgBean bean, boolean checked) {
		bean.isSelect = checked;
	}
}
