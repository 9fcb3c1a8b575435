/*
 * Fetches one message by the id passed in the intent and fills the detail screen with its title,
 * date, content and optional image. onCreate binds the views in initView before calling loadData,
 * because the listener's OnEnd writes straight into those views. The loading dialog opens in
 * OnStart and is closed in OnError or OnEnd.
 */
package com.ixvenor.zcf.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.base.OldActivityBase;
import com.ixvenor.zcf.bean.MyMsgBean;
import com.ixvenor.zcf.manager.AbstractWebLoadManager;
import com.ixvenor.zcf.manager.MessageDetailManager;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.ZrzbUtils;
import com.ixvenor.zcf.views.ComTitleView;

public class MessageDetailActivity extends OldActivityBase {

	/**
	 * Holds the last loaded message and is set only in OnEnd.
	 */
	private MyMsgBean msg;
	private TextView tv_zrzb_title;	// 标题
	private ImageView iv;	// 消息图片
	private TextView tv_title;			// 消息标题
	private TextView tv_time;			// 消息时间
	private TextView tv_content;		// 消息的内容
	private String id;						// 从消息列表界面传值来的id
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagedetail);
		
		// The list passes the message id as a String (Message.getId); it goes into the detail path as given.
		id = getIntent().getStringExtra("id");
		
		initView();
		loadData(id);
	}
	
	/**
	 * 控件的初始化
	 */
	private void initView() {
		
		ComTitleView ct = (ComTitleView) findViewById(R.id.main_title);
		// The screen title text is looked up inside the ComTitleView rather than in the activity
		// layout.
		tv_zrzb_title = (TextView) ct.findViewById(R.id.tv_zrzb_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
		iv = (ImageView) findViewById(R.id.iv);
	}
	
	/**
	 * 加载数据
	 * @param id 每个消息的id
	 */
	private void loadData(String id) {
	
		MessageDetailManager manager = new MessageDetailManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<MyMsgBean>() {

			@Override
			public void OnStart() {
				UIHelper.showDialog(MessageDetailActivity.this);
			}

			@Override
			public void OnError(String errorType) {
				UIHelper.dismissDialog();
				// The dialog is closed even when the error type is empty; only the toast depends
				// on it.
				if (!TextUtils.isEmpty(errorType)) {
				UIHelper.showToast(MessageDetailActivity.this,
				ZrzbUtils.paserError(errorType));
				}
			}

			@Override
			public void OnSucceed() {
			}

			@Override
			public void OnEnd(MyMsgBean result) {
				UIHelper.dismissDialog();
				// A null result leaves every view as laid out, so no message is shown.
				if (result != null) {
					msg = result;
					tv_zrzb_title.setText("消息详情");
					tv_title.setText(msg.getTitle());
					tv_time.setText(msg.getAddDate());
					tv_content.setText(msg.getContent());
					// With no image URL, the ImageView is set to GONE so it takes no space;
					// otherwise Universal Image Loader loads the image with the app's default
					// options.
					if (!TextUtils.isEmpty(msg.getImage())) {
						ImageLoader.getInstance().displayImage(msg.getImage(), iv,
								AppContext.defaultOptions());
					}else{
						iv.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void OnRequestEnd() {
			}
		});
		// Starts the request; every UI update comes back through the listener above.
		manager.getMessageDetail(id);
	}
	
}
