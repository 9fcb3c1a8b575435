/*
 * Replaces the account's avatar with a photo that the user takes or picks from the gallery, then
 * crops and uploads. doClick starts the camera or gallery request. onActivityResult sends each
 * returned image to clipPicture, either as a content URI or as an inline bitmap first inserted
 * into MediaStore, and clipPicture asks the system cropper for a 300 by 300 square. The crop
 * result becomes JPEG bytes in bitmapByte, which upLoadPic sends Base64-encoded. On upload
 * success, saveImage writes the same bytes to a private file named after the upload time.
 */
package com.ixvenor.zcf.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.base.OldActivityBase;
import com.ixvenor.zcf.manager.AbstractWebLoadManager;
import com.ixvenor.zcf.manager.PicUpLodingManager;
import com.jalronor.utils.BitmapUtil;
import com.ixvenor.zcf.utils.UIHelper;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ChangePicActivity extends OldActivityBase{
    
    /**
     * 请求码 ---相册
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 1;
    /**
     * 请求码 --- 照片
     */
    public static final int REQUEST_CODE_CAPTURE_CAMEIA = 2;
    /**
	 * 请求码 --- 剪切图片
	 */
    public static final int REQUEST_CODE_CLIP_PICTURE = 3;
	private byte[] bitmapByte;
	private Bitmap bitmap;
	private FileOutputStream outStream;
	/**
	 * Upload time in milliseconds; it names both the uploaded file and the locally saved copy, so
	 * the two share one name.
	 */
	private String time;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.pic_change_dialog);
    }
    
    public void doClick(View view)
    {
    	switch (view.getId()) {
		case R.id.ll_paizhao:
			getImageFromCamera();
			break;
		case R.id.ll_pickfrom_xc:
			getImageFromAlbum();
			break;
		case R.id.btn_pic_cancle:
			finish();
			break;
		}
    }
    
    
    /**
     * 从图库获取图片
     */
	protected void getImageFromAlbum()
    {
    	Intent intent = new Intent(Intent.ACTION_PICK);
    	intent.setType("image/*");
    	startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }
    
    /**
     * 从相机获取图片
     */
    protected void getImageFromCamera()
    {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED))
		{
			Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
			startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
		}
		else
		{
			Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
		}
    }
    
    @SuppressWarnings("deprecation")
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (requestCode == REQUEST_CODE_PICK_IMAGE)
    	{
    		if (data != null)
    		{
    			Uri uri = data.getData();
    			if (uri != null)
    			{
    				clipPicture(uri);
    			}
    			else
    			{
					// Some gallery results carry a bitmap in the data extra instead of a URI; it
					// is inserted into MediaStore to obtain a URI the crop step can open.
					Bitmap photo = (Bitmap) data.getExtras().get("data");
                    Uri uris = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),photo, null, null));
                    clipPicture(uris);
    			}
    		}
        } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA)
    	{
    		if (data != null)
    		{
    			Uri uri = data.getData();
    			if (uri == null)
    			{
					Bundle bundle = data.getExtras();
					if (bundle != null)
					{
						Bitmap photo = (Bitmap) bundle.get("data");
						Uri uris = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),photo, null, null));
						clipPicture(uris);
					}
    				else
					{
						Toast.makeText(getApplicationContext(), "获取图片失败", Toast.LENGTH_LONG).show();
						finish();
					}
    			}
    			else
    			{
    				clipPicture(uri);
    			}
    		}
        } else if (requestCode == REQUEST_CODE_CLIP_PICTURE)
    	{
    		if (data != null)
    		{
    			Uri uri = data.getData();
    			ByteArrayOutputStream baos = new ByteArrayOutputStream();
    			if (uri != null)
    			{
    				// When the cropper returns a URI, the file path is read from it and decoded;
    				// any failure there leaves bitmapByte null.
    				bitmapByte = getBitmapFromUri(uri);
    			}
    			else
    			{
    				Bitmap bp = (Bitmap) data.getExtras().getParcelable("data");
    				if (bp == null)
    				{
    					return;
    				}
    				// Inline crop output is compressed to JPEG at quality 100, and the bitmap is
    				// recycled once its bytes are taken.
    				bp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
    				bitmapByte = baos.toByteArray();
    				bp.recycle();
    			}
    			if (bitmapByte == null)
    			{
    				UIHelper.showDialog(this, "图片裁剪失败！");
    			    finish();
    			}
    			else
    			{
    				// A time value of 123456 gives the upload name 123456.jpg.
    				time = String.valueOf(System.currentTimeMillis());
    				upLoadPic(bitmapByte, time + ".jpg");
            		if (baos != null)
            		{
                    	try
						{
							baos.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
            		}
    			}
    		}
    	}
    }
    
    /**
      * 根据系统返回的URI读取图片数据
      */
    private byte[] getBitmapFromUri(Uri uri)
	{
    	byte[] bt = null;
		try
		{
			Cursor cursor = getContentResolver().query(uri, null, null, null, null);
			String strRingPath;
			try
			{
				cursor.moveToFirst();
				// The path is read from column index 1 of the first row; any failure here,
				// including an empty cursor, is caught below and yields null.
				strRingPath = cursor.getString(1);
			}
			finally
			{
				cursor.close();
			}
			bt = BitmapUtil.decodeBitmap(strRingPath);
		}
		catch (Exception e)
		{
			e.printStackTrace();
	    }
		return bt;
	}
    
    private void clipPicture(Uri uri)
    {
    	Intent intent = new Intent("com.android.camera.action.CROP");
    	intent.setDataAndType(uri, "image/*");
    	// Asks for a square 1:1 crop scaled to 300 by 300, with return-data set so the cropped
    	// bitmap can come back in the result's data extra.
    	intent.putExtra("crop", "true");
    	intent.putExtra("aspectX", 1);
    	intent.putExtra("aspectY", 1);
    	intent.putExtra("outputX", 300);
    	intent.putExtra("outputY", 300);
    	intent.putExtra("scale", true);
    	intent.putExtra("noFaceDetection", false);
    	intent.putExtra("return-data", true);
    	startActivityForResult(intent, REQUEST_CODE_CLIP_PICTURE);
    }
    
    public boolean saveImage(byte[] bt)
	{
    	boolean status = false;
    	
		try
		{
			// Writes to app-private storage under the same timestamp name used for the upload, and
			// stores the timestamp so the saved file can be located again by name.
			outStream = openFileOutput(time + ".jpg", Context.MODE_PRIVATE);
			AppPreference.I().putString("com.ixvenor.zcf.pic.time", time);
	   		outStream.write(bt);
	   		
	   		status = true;
		}
		catch (FileNotFoundException e)
		{
			// 保存失败，status 仍为 false
		}
		catch (IOException e)
		{
			// 保存失败，status 仍为 false
		}
		finally
		{
			try
			{
				if (outStream != null)
				{
					outStream.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		return status;
	}
    
    /**
	 * 上传头像
	 */
	private void upLoadPic(byte[] bt, String filename)
	{
		// Logs the payload size in whole kilobytes; for example, 150000 bytes prints 146KB.
		System.out.println(bt.length / 1024 + "KB");
		PicUpLodingManager picUpLoadManager = new PicUpLodingManager();
		picUpLoadManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<Object>() {
			private ProgressDialog pd;
			
			@Override
			public void OnStart() {
				pd = ProgressDialog.show(ChangePicActivity.this, null, "正在上传图片，请稍后...");
			}
			
			@Override
			public void OnError(String error) {
				UIHelper.showToast(ChangePicActivity.this, "头像修改失败！");
			}
			
			@Override
			public void OnSucceed() {
				// The local copy is written only after the server accepts the upload, and the
				// success toast appears only if that write succeeds.
				if (saveImage(bitmapByte))
				{
					UIHelper.showToast(ChangePicActivity.this, "头像修改成功！");
				}
			}
			
			@Override
			public void OnRequestEnd() {
				if (pd != null)
				{
					pd.dismiss();
				}
				
				// The progress dialog is closed and the screen finished here rather than in
				// OnSucceed or OnError.
				finish();
			}
			
			@Override
			public void OnEnd(Object result) {
				
			}
		});
		// The image goes as Base64 text with default flags, which insert line breaks, together
		// with the file name and the signed-in account.
		picUpLoadManager.loadingPic(filename, Base64.encodeToString(bt, Base64.DEFAULT), AppPreference.I().getAccount());
	}
    
}
