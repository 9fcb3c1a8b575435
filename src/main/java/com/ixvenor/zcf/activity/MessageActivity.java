/*
 * Shows the logged-in user's messages in a paged list and opens a detail screen for a tapped item.
 * onCreate checks login first. If the user is logged out, it starts LoginActivity with request
 * code 800 and onActivityResult continues the setup later; otherwise it clears the two stored
 * message flags and calls showData at once. showData wires the title and list listeners and loads
 * the first batch. loadData serves both the first load and pull-up loading, and its listener
 * either replaces msgs and the adapter or appends to them. Leaving by the title button or the back
 * key sets result code 200.
 */
package com.ixvenor.zcf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.ixvenor.zcf.module.home.LoginActivity;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.adapter.MessageAdapter;
import com.ixvenor.zcf.base.OldActivityBase;
import com.ixvenor.zcf.bean.Message;
import com.ixvenor.zcf.manager.AbstractWebLoadManager;
import com.ixvenor.zcf.manager.MessageManager;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.ZrzbUtils;
import com.ixvenor.zcf.views.ComTitleView;
import com.ixvenor.zcf.views.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息
 *
 */
public class MessageActivity extends OldActivityBase implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener{

	private LoadMoreListView message_list;		//显示消息的列表
	private ComTitleView comTitleView;			//标题
	private String username;					//用户名
	private MessageAdapter adapter;
	private List<Message> msgs; 
	/**
	 * Value passed to the server as the start of each batch, advanced by 10 per load-more (0, then
	 * 10, 20 and so on) to match the batch size of 10 in loadData.
	 */
	private int page = 0;      //保存加载时的页数
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		
		isLogin();
		// Login is checked again here, so a logged-out user sees nothing until onActivityResult
		// runs showData.
		if(AppPreference.I().isLogin()){
		AppPreference.I().putBoolean("zcf.hasmessage", false);
		AppPreference.I().putBoolean("zcf.hasmessage.logout", false);
		showData();
		}
	}

	/**
	 * 界面创建完成之后的显示
	 */
	private void showData() {
		
		username = AppPreference.I().getAccount();
		
		comTitleView = (ComTitleView) findViewById(R.id.main_title);
		//标题显示处理
		comTitleView.setOnLeftListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MessageActivity.this.setResult(200);
				MessageActivity.this.finish();
			}
		});
		
		message_list = (LoadMoreListView) findViewById(R.id.message_list);
		
		// 上啦加载
		message_list.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// page is advanced before the request is sent, so the new value is the one
				// requested.
				page+=10;
				loadData(username, page, true);
			}
		});
		
		loadData(username, page, false);
		
		// Item clicks read msgs, which is filled only when a load ends.
		message_list.setOnItemClickListener(this);
		message_list.setOnItemLongClickListener(this);
	}

	/**
	 * 判断有没有登录
	 */
	private void isLogin() {
		if (!AppPreference.I().isLogin()) {
			Intent intent = new Intent(this,LoginActivity.class);
			startActivityForResult(intent, 800);
			UIHelper.showToast(MessageActivity.this, "请先登录");
		}
	}

	/**
	 * 登录界面关闭的时候调用
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request 800, showData runs whatever the result code, without checking login again.
		if (800 == requestCode) {
			AppPreference.I().putBoolean("zcf.hasmessage", false);
			AppPreference.I().putBoolean("zcf.hasmessage.logout", false);
			showData();
		}
	}
	
	/**
	 * 加载我的消息数据的方法
	 * @param username 用户名
	 * @param page 页数               	
	 * @param loadMore 是否是加载更多的操作
	 */
	private void loadData(String username, int page, final boolean loadMore) {
		
		MessageManager manager = new MessageManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<List<Message>>() {

			@Override
			public void OnStart() {
				//加载提示处理
				UIHelper.showDialog(MessageActivity.this);
			}

			@Override
			public void OnSucceed() {
				UIHelper.dismissDialog();
			}

			@Override
			public void OnError(String errorType) {
				if (!TextUtils.isEmpty(errorType)) {
				UIHelper.dismissDialog();
				UIHelper.showToast(MessageActivity.this,
				ZrzbUtils.paserError(errorType));
				}
			}

			@Override
			public void OnEnd(List<Message> result) {
				UIHelper.dismissDialog();
				// The list's load-more state is closed before the result is examined, so it also
				// ends when result is null.
				if (loadMore) {
					message_list.onLoadMoreComplete();
				}
				if (result != null) {
					
					// A batch of fewer than 10 items marks the end. For example, 7 items set
					// hasMore to false, while exactly 10 set it to true so another pull-up is
					// allowed.
					if(loadMore){
						msgs.addAll(result);
						
						adapter.notifyDataSetChanged();
						int a= result.size();
						if(a<10)
						{
							message_list.setHasMore(false);
						}
						else
						{
							message_list.setHasMore(true);
						}
					}else{
						// A first load replaces the list and builds a new adapter around it; later
						// load-more calls append to this same list object.
						msgs = result;
						
						adapter = new MessageAdapter(MessageActivity.this, msgs);
						
						message_list.setAdapter(adapter);

						
						int ar= result.size();
						if(ar<10)
						{
							message_list.setHasMore(false);
						}
						else
						{
							message_list.setHasMore(true);
						}
					}
				} else {
					// A null result on the first load, or on a load-more before any list exists,
					// installs an empty list and adapter so later appends and clicks have a list.
					// The toast shows in every null case.
					if (!loadMore || msgs == null) {
						msgs = new ArrayList<Message>();
						adapter = new MessageAdapter(MessageActivity.this, msgs);
						message_list.setAdapter(adapter);
					}
					UIHelper.showToast(MessageActivity.this, "您暂时还没有消息");
				}

			}

			@Override
			public void OnRequestEnd() {
				
			}
		});

		// Requests a batch of 10 items starting at page.
		manager.getMessageList(username, page, 10);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Intent intent = new Intent(this, MessageDetailActivity.class);
		
		// position indexes msgs directly, and the message id travels as the extra "id", which
		// MessageDetailActivity reads as a String.
		intent.putExtra("id", msgs.get(position).getId());
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning true consumes the long press so it does not also fire a click.
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Sends the same result code 200 as the title's left button.
				MessageActivity.this.setResult(200);
				MessageActivity.this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
