/*
 * Shows a contact screen with two panels, a contact panel and a QR-code panel, toggled by
 * switchToPannel(); the title changes with the panel. Tapping the follow button opens the QR
 * panel, and the back key returns from it to the contact panel before it would leave the screen.
 * Tapping the call button opens the phone dialer with a preset number. A long press on the QR
 * panel asks, then saves the bundled QR image to external storage through writeFileToSD().
 */
package com.ixvenor.zcf.about;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import cn.sharesdk.utils.UIHelper;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ActivityContactUs extends CustomTitleActivity implements View.OnClickListener {
	
	protected int getLayoutResId() {
		return (R.layout.about_contact_us_activity);
	}
	
	public void IntialComponent(Bundle savedInstanceState) {
		super.IntialComponent(savedInstanceState);
		switchToPannel(0);
	}
	
	public void IntialListener(Bundle savedInstanceState) {
		super.IntialListener(savedInstanceState);
		mViewBinder.getView(R.id.guanzhu).setOnClickListener(this);
		mViewBinder.getView(R.id.boda).setOnClickListener(this);
		// Returning false leaves the long press unconsumed after the dialog is shown.
		mViewBinder.getView(R.id.wxgz).setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ActivityContactUs.this);
				builder.setTitle("保存图片")
						.setMessage("是否保存该图片")
						.setPositiveButton("保存", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The resource is decoded only when the user confirms, so no
								// bitmap is made if the dialog is cancelled.
								writeFileToSD(ActivityContactUs.this, "公司微信公众二维码.jpeg", BitmapFactory.decodeResource(getResources(), R.mipmap.weixinguanzhu));	
							}
						});
				builder.setNegativeButton("取消", null);
				builder.show();
				return false;
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// While the QR panel is visible, back only switches to panel 0; a second back then leaves
		// the activity.
		if (mViewBinder.getView(R.id.wxgz).getVisibility() == View.VISIBLE) {
			switchToPannel(0);
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * mType 1 shows the QR panel; any other value, including the 0 used at start, hides it and
	 * shows the contact title.
	 */
	private void switchToPannel(int mType) {
		if (mType == 1) {
			mViewBinder.getView(R.id.wxgz).setVisibility(View.VISIBLE);
			title.init("关注我们", true);
		} else {
			mViewBinder.getView(R.id.wxgz).setVisibility(View.GONE);
			title.init("联系客服", true);
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guanzhu: {
			switchToPannel(1);
		}
		break;
		case R.id.boda: {
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000")));
		}
		break;
		}
	}
	
	public static void writeFileToSD(Context context, String fileName, Bitmap mBitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The image is encoded in memory before the storage check, so the bytes exist even when
		// the card turns out to be unavailable.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] buf = baos.toByteArray();
		String CACHE_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/appdata/release";
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			UIHelper.showToast(context, "SD card is not avaiable/writeable right now");    
		} else {
			try {
				File saveFile = new File(CACHE_FILE_PATH);
				if (!saveFile.exists()) {
					Log.d("TestFile" + fileName, "Create the path:" + saveFile);
					// mkdirs() builds every missing parent folder under the external storage root.
					saveFile.mkdirs();    
				}
				File saveFile1 = new File(saveFile, fileName);
				if (saveFile1.exists()) {   //若该文件存在，删除重建
					saveFile1.delete();
					Log.d("TestFile" + fileName, "Delete the file:" + fileName);    
				}     
				BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(saveFile1));    
				try {
					out.write(buf);    
				} finally {
					// The stream closes in finally even when write() throws; the outer catch then
					// reports the failure with a toast.
					out.close();
				}
				UIHelper.showToast(context, "图片保存地址为:" + saveFile1);
				// The media scan broadcast lets gallery apps list the new file without waiting for
				// a rescan.
				context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saveFile1)));
			} catch (Exception e) {
				Log.e("TestFile", "Error on writeFilToSD.");
				UIHelper.showToast(context, "文件写入失败");
				e.printStackTrace();    
			}    
		}
	return;    
    }    
}
