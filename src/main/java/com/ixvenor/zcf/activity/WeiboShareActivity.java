/*
 * Lets the user edit a post before it is shared to a Weibo platform. It reads the platform name,
 * the text and an image URL from the starting intent, then sets the platform title, an image
 * preview and a "length/140" counter. Tapping the right title button returns the trimmed text and
 * the platform with result code 200. init must run before setListener, because the watcher is
 * attached to et_content, which init assigns.
 */
package com.ixvenor.zcf.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.base.OldActivityBase;
import com.ixvenor.zcf.views.ComTitleView;

public class WeiboShareActivity extends OldActivityBase{

	private TextView tv_count;
	/**
	 * The limit shown in the counter. The watcher warns at or above it but does not cut the text.
	 */
	private int num = 140;
	private EditText et_content;
	private String imageUrl;
	private String platformName;
	private String weiboContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_share);
		init();
		setListener();
	}
	
	private void init() {
		ComTitleView comTitleView = (ComTitleView) findViewById(R.id.main_title);
		
		platformName = getIntent().getStringExtra("platform");
		weiboContent = getIntent().getStringExtra("weiboContent");
		imageUrl = getIntent().getStringExtra("imageUrl");
		// Only the Sina and Tencent names change the title; any other or empty name keeps the
		// layout's default title.
		if(!TextUtils.isEmpty(platformName)){
			if(SinaWeibo.NAME.equals(platformName)){
				comTitleView.setComTitle(getResources().getString(R.string.zcf_share_to_sina));
			}else if(TencentWeibo.NAME.equals(platformName)){
				comTitleView.setComTitle(getResources().getString(R.string.zcf_share_to_tt));
			}
		}
			
		comTitleView.setOnLeftListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WeiboShareActivity.this.finish();
			}
		});
		// The result carries "platform" and "content". The text is trimmed, so "  hi " comes back
		// as "hi".
		comTitleView.setOnRightListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = et_content.getText().toString().trim();
				
				Intent data = new Intent();
				data.putExtra("platform", platformName);
				data.putExtra("content", content);
				WeiboShareActivity.this.setResult(200, data);
				
				WeiboShareActivity.this.finish();
				WeiboShareActivity.this.hideKeyboard();
			}
		});
		
		//初始化view
		ImageView iv = (ImageView) findViewById(R.id.iv);
		if(!TextUtils.isEmpty(imageUrl)){
			ImageLoader.getInstance().displayImage(imageUrl,iv, AppContext.defaultOptions());
		}
		
		et_content = (EditText) findViewById(R.id.et_content);
		et_content.setText(weiboContent);
		// Puts the caret after the prefilled text. It and the counter below call length() on the
		// extra, so the caller must pass "weiboContent".
		et_content.setSelection(weiboContent.length());
		
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_count.setText(new StringBuilder()
				.append(weiboContent.length()).append("/")
				.append(num).toString());
	}

	/**
	 * peekDecorView returns null when the window has no decor yet, so the keyboard is only hidden
	 * once a window token exists.
	 */
	protected void hideKeyboard() {
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	}

	private void setListener(){
		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int number = s.length();
				// At exactly 140 characters the counter reads "140/140" and the toast shows. Every
				// later edit at or above the limit shows it again.
				if(number >= num){
					Toast.makeText(WeiboShareActivity.this, getResources().getString(R.string.zcf_share_warn), Toast.LENGTH_SHORT).show();
				}
				tv_count.setText(new StringBuilder()
						.append(number).append("/")
						.append(num).toString());
			}
		});	
	}

}
