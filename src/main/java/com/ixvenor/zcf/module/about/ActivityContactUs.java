/*
 * Shows a contact screen with two panels in one layout: the contact-service panel and a follow-us
 * panel (the wxgz view) that holds a QR image. Clicking guanzhu shows the QR panel, and a back
 * press hides it again before the activity can be left. Clicking boda opens the phone dialer with
 * a number filled in. Long-pressing the QR panel asks for confirmation, then writeFileToSD encodes
 * the image resource, writes it to external storage and asks the media scanner to index it.
 */
package com.ixvenor.zcf.module.about;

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

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.utils.UIHelper;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 联系客服
 *
 */
public class ActivityContactUs extends CustomTitleActivity implements View.OnClickListener {

	@Override
	protected int getLayoutResId() {
		return R.layout.about_contact_us_activity;
	}

	@Override
	public void IntialComponent(Bundle savedInstanceState) {
		super.IntialComponent(savedInstanceState);
		// Start on panel 0, so the QR panel is hidden and the title shows the contact-service
		// text.
		switchToPannel(0);
	}

	@Override
	public void IntialListener(Bundle savedInstanceState) {
		super.IntialListener(savedInstanceState);
		mViewBinder.getView(R.id.guanzhu).setOnClickListener(this);
		mViewBinder.getView(R.id.boda).setOnClickListener(this);
		// Saving is triggered by a long click on the QR panel. The file is written only when the
		// positive button is pressed; the negative button has a null listener and just closes the
		// dialog.
		mViewBinder.getView(R.id.wxgz).setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ActivityContactUs.this);
				builder
						.setTitle("保存图片")
						.setMessage("是否保存该图片")
						.setPositiveButton("保存", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The mipmap resource is decoded again on every confirm, so each
								// save works on a fresh bitmap.
								writeFileToSD(ActivityContactUs.this, "示例应用微信公众二维码.jpeg", BitmapFactory.decodeResource(getResources(), R.mipmap.weixinguanzhu));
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
		// The QR panel's visibility is the only record of which panel is showing. While it is
		// visible, back returns to panel 0 instead of finishing.
		if (mViewBinder.getView(R.id.wxgz).getVisibility() == View.VISIBLE) {
			switchToPannel(0);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Any value other than 1 selects the default panel. The title is reset together with the
	 * visibility so that the two always match.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.guanzhu:
				switchToPannel(1);
				break;
			case R.id.boda:
				// ACTION_DIAL only opens the dialer with the number filled in and does not place
				// the call.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "000-00000000")));
				break;
		}
	}

    /**
     * 用于保存二维码到本地SD卡
     * @param context
     * @param fileName
     *            文件名
     * @param mBitmap
     *            要写入的bitmap
     */
	public static void writeFileToSD(Context context, String fileName, Bitmap mBitmap) {
        // The whole image is encoded into memory before the storage check. PNG is lossless, so the
        // quality value 100 has no effect.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte buf[] = baos.toByteArray();
        // The target folder is a fixed path under the external storage root; fileName is appended
        // to it below.
        String CACHE_FILE_PATH=Environment.getExternalStorageDirectory()
                .getPath() + "/" + "sampleapp" +"/"+"release";

        // If external storage is not mounted with read/write access, the method shows a toast and
        // returns without writing.
        String sdStatus = Environment.getExternalStorageState();
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            UIHelper.showToast(context,"SD card is not avaiable/writeable right now");
            return;
        }
        try {
            File saveFile = new File(CACHE_FILE_PATH);
            // If the folders cannot be created, the FileOutputStream below throws and the catch
            // shows the failure toast.
            if (!saveFile.exists()) {
                Log.d("TestFile" + fileName, "Create the path:" + saveFile);
                saveFile.mkdirs();
            }

            File targetFile = new File(saveFile, fileName);
            // Any existing file with the same name is deleted first, so each save replaces the
            // previous copy.
            if (targetFile.exists()) {
                targetFile.delete();
                Log.d("TestFile" + fileName, "Delete the file:" + fileName);
            }
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(targetFile));
            // The finally block closes the stream even when the write throws, and the exception
            // then reaches the outer catch.
            try {
                out.write(buf);
            } finally {
                out.close();
            }
            // 如果不刷新的话，刚保存的图片是不会在图库的列表里的
            UIHelper.showToast(context,"图片保存地址为:" + targetFile);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(targetFile)));
        } catch (Exception e) {
            // Any exception from creating, writing or closing the file ends here. The user sees a
            // failure toast and nothing is rethrown.
            Log.e("TestFile", "Error on writeFilToSD.");
            UIHelper.showToast(context,"文件写入失败");
            e.printStackTrace();
        }
    }
}
