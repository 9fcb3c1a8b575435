/*
 * Binds MyMsgBean messages to item_my_msg rows for DeleteBaseAdapter. Status "1" gets the unread
 * drawable and darker text; every other status gets the read look. Opening a message starts
 * BrowserActivity on its URL. Unless its status is "2", it first requests that message's detail
 * through MessageDetailManager. Delete selection is stored on each message's isSelect flag.
 */
package com.ixvenor.zcf.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalronor.adapter.DeleteBaseAdapter;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.bean.MyMsgBean;
import com.ixvenor.zcf.manager.AbstractWebLoadManager;
import com.ixvenor.zcf.manager.MessageDetailManager;

public class MyMsgAdaptert extends DeleteBaseAdapter<MyMsgBean>{

	public MyMsgAdaptert(Context context) {
		super(context);
	}
	/**
	 * Row holder. The inherited check view is wired up in initView.
	 */
	class ViewHolder extends Item{
		ImageView image;
		TextView tv1,time;
	}
	@Override
	public void updataView(Item item, MyMsgBean data) {
		ViewHolder holer=(ViewHolder) item;
		// getStatus() is dereferenced directly, so every message must carry a non-null status.
		if (data.getStatus().equals("1") ) {
			holer.image.setImageResource(R.drawable.unread) ;
			holer.tv1.setTextColor(context.getResources().getColor(R.color.textColor));
		}else{
			holer.image.setImageResource(R.drawable.read) ;
			holer.tv1.setTextColor(context.getResources().getColor(R.color.textColorLight));
		}
		// The status icon is hidden whenever isShowDelete is set and shown again when it is
		// cleared.
		holer.image.setVisibility(isShowDelete?View.GONE:View.VISIBLE);
		holer.tv1.setText(data.getTitle());
		holer.time.setText(data.getAddDate());
		
	}
	@Override
	public Item initView(int position, View view, ViewGroup parent) {
		ViewHolder holer=new ViewHolder();
		holer.image=(ImageView) view.findViewById(R.id.imageView1);
		holer.tv1=(TextView) view.findViewById(R.id.title);
		holer.time=(TextView) view.findViewById(R.id.time);
		holer.check=(CheckedTextView) view.findViewById(R.id.check);
		return holer;
	}
	@Override
	public void itemClick(MyMsgBean data) {
		String url=data.getUrl();
		Intent i=new Intent(context, BrowserActivity.class);
		i.putExtra("title", "消息详情");
		i.putExtra("url", url);
		// The detail request starts before the browser opens. A message with status "2" sends no
		// request.
		if (!"2".equals(data.getStatus())) {
			modifyMsgState(data.getId()+"");;
		}
		startActivity(i);
	}
	@Override
	public void setChecked(MyMsgBean data, boolean isChecked) {
		data.isSelect=isChecked;
	}
	@Override
	public boolean getIsChecked(MyMsgBean data) {
		return data.isSelect;
	}
	
	@Override
	public int getViewId() {
		return R.layout.item_my_msg;
	}
	
	/**
	 * Creates a new MessageDetailManager on each call, registers a listener on it and requests the
	 * detail for the given id.
	 */
	private void modifyMsgState(String id){
		MessageDetailManager md=new MessageDetailManager();
		md.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<MyMsgBean>() {
			
			@Override
			public void OnSucceed() {
				
			}
			
			@Override
			public void OnStart() {
				
				
			}
			
			@Override
			public void OnRequestEnd() {
				
			}
			
			@Override
			public void OnEnd(MyMsgBean result) {
				
			}
			
			@Override
			public void OnError(String error) {
				
			}
		});
		md.getMessageDetail(id);
	}
	
}
