/*
 * Shows the comment list for one plan together with the input box and send button from the
 * discuss_fragment layout. getReader fills the planId field from the intent's "planId" extra
 * whenever the field is empty, and sendMsg reuses that field when posting. Posting runs through
 * the SendMsgReader task. When it succeeds, the box is cleared and restart is called.
 */
package com.ixvenor.zcf.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalronor.base.MyBaseAdapter;
import com.jalronor.reader.base.ReaderBase;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.home.LoginActivity;
import com.ixvenor.zcf.adapter.DiscussAdapter;
import com.ixvenor.zcf.bean.PlanDiscuss;
import com.ixvenor.zcf.reader.GetDiscussListReader;
import com.ixvenor.zcf.reader.ReaderTast;
import com.ixvenor.zcf.reader.SendDiscussReader;
import com.ixvenor.zcf.utils.UIHelper;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.androidannotations.annotations.EFragment;

/**
* @description:评论列表
* @Package 包：com.ixvenor.zcf.fragment
*/ 
@EFragment
public class DiscussFragment extends LoadingMoreListFragment<PlanDiscuss> {

	protected TextView txtMsg;
	protected TextView btnSend;
	/**
	 * Stays null until getReader first runs; sendMsg sends whatever value it holds at that moment.
	 */
	private String planId=null;
	
	@Override
	protected void IntialComponent(View v, Bundle savedInstanceState) throws Exception {
		super.IntialComponent(v, savedInstanceState);
		
		txtMsg=(TextView)v.findViewById(R.id.txtMsg);
		btnSend=(TextView)v.findViewById(R.id.btnSend);
	}

	@Override
	protected void IntialListener(View v, Bundle savedInstanceState) throws Exception {
		super.IntialListener(v, savedInstanceState);
		btnSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendMsg();
			}
		});
	}
	
	@Override
	public MyBaseAdapter<PlanDiscuss> getAdapter() {
		return new DiscussAdapter(getActivity());
	}

	@Override
	public ReaderBase getReader() {
		// The extra is read only while the field is empty, so later pages keep the same plan id.
		if(TextUtils.isEmpty(planId)){
			planId=getIntent().getStringExtra("planId");
		}
		return new GetDiscussListReader(planId, count, pagerSize);
	}

	@Override
	public List<PlanDiscuss> getDateList(ReaderBase reader) {
		List<PlanDiscuss> l=((GetDiscussListReader)reader).getPlanDiscussList();
		return l;
	}

	@Override
	protected int getViewId() {
		return R.layout.discuss_fragment;
	}
	
	@Override
	protected void afterView(View v) throws Exception {
		super.afterView(v);
		readData();
	}

	public void sendMsg() {
		// A user who is not logged in gets a prompt and is sent to LoginActivity instead of
		// posting.
		if(!AppPreference.I().isLogin()){
			UIHelper.showToast(getActivity(), "请先登录");
			startActivity(new Intent(getActivity(), LoginActivity.class));
		}else{
			String msg=txtMsg.getText().toString();
			if(TextUtils.isEmpty(txtMsg.getText())){
				UIHelper.showToast(getActivity(), "请输入要评论的内容！");
			}else{
				// Parameter order matters: doReader reads params[0] as the plan id and params[1]
				// as the message.
				new SendMsgReader().execute(planId,msg);
			}
		}
		
	}
	
	private class SendMsgReader extends ReaderTast{

		@Override
		public ReaderBase doReader(String... params) throws SocketTimeoutException, IOException, Exception {
			return new SendDiscussReader(params[0], params[1]);
		}

		@Override
		public void doSuccess(ReaderBase reader) {
			// The input is cleared only after a successful post, so a failed send keeps the typed
			// text.
			txtMsg.setText("");
			UIHelper.showToast(getActivity(), "评论成功！");
			restart();
			
		}
		
	}

	
}
