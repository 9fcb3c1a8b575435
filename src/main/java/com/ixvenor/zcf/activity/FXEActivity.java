/*
 * Screen with a title bar and a download view. Tapping the view opens the shared UpdateManager
 * download dialog for a fixed package address with a promotional description. The dialog's cancel
 * callback does nothing.
 */
package com.ixvenor.zcf.activity;

import android.widget.TextView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.annotations.AnnotaionActivityBase;
import com.ixvenor.zcf.manager.UpdateManager;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class FXEActivity extends AnnotaionActivityBase {

	@ViewById
	public TextView download;

	@Override
	protected void afterView() {
		title.init(true, "申请成为经纪人");
	}

	@Click
	public void downloadClicked() {
		UpdateManager updateManager = new UpdateManager(FXEActivity.this);
		updateManager.setOnDownloadListener(new UpdateManager.OnDownloadListener() {

			@Override
			public void cancel() {

			}
		});
		updateManager.showDownloadDialog(
				"http://203.0.113.10:80/upload_files/fangxiaoer.apk","客户更多,佣金更高,赚钱更容易");
	}

	@Override
	public int getViewId() {
		// Layout this base class inflates. The download field is bound from it through the view id
		// that matches the field's name.
		return R.layout.activity_fxr;
	}
}
