/*
 * Lets the user pick an avatar from the camera or the gallery, crops it to a 150x150 square
 * through the system crop intent, and uploads it as Base64 together with the stored account.
 * onActivityResult chains the steps by request code: a pick or a capture leads to clipPicture, and
 * the crop result is turned into JPEG bytes and handed to upLoadPic. The camera writes to a fixed
 * newpic.jpg on external storage, referenced by the uri field. The same uri is also passed to the
 * cropper as its output, so the crop fallback reads that file. The activity closes when the upload
 * request ends.
 */
package com.ixvenor.zcf.activity;

import android.app.ProgressDialog;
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

import com.jalronor.utils.BitmapUtil;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.base.OldActivityBase;
import com.ixvenor.zcf.manager.AbstractWebLoadManager;
import com.ixvenor.zcf.manager.PicUpLodingManager;
import com.ixvenor.zcf.utils.UIHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 更换图片
 * 
 */
public class ChangePicActivity_ extends OldActivityBase {
    /**
     * Target of the camera capture, set once in onCreate; its existence and size decide whether a
     * capture result is used.
     */
    private File file;

    /**
     * Bytes of the cropped image that are sent by upLoadPic.
     */
    private byte[] bitmapByte;
    private Uri uri;
    /**
     * Base name for the uploaded file and for saveImage; it is set to "user_pic" just before
     * uploading.
     */
    private String time;
    private FileOutputStream outStream;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_change_dialog);
        // Environment.getExternalStorageDirectory():得到SD卡根目录
        file = new File(Environment.getExternalStorageDirectory(), "newpic.jpg");
        uri = Uri.fromFile(file);
    }

    public void doClick(View view) {
        switch (view.getId()) {
            case R.id.ll_paizhao:
                // 从照相机获取图片
                getImageFromCamera();
                break;
            case R.id.ll_pickfrom_xc:
                // 从相册中获取图片
                getImageFromAlbum();
                break;
            case R.id.btn_pic_cancle:
                finish();
                break;
            default:
                break;
        }

    }

    // 从相册里面获取图片
    protected void getImageFromAlbum() {
        Intent getImage = new Intent(Intent.ACTION_PICK);
        getImage.setType("image/*");
        startActivityForResult(getImage, REQUEST_CODE_PICK_IMAGE);
    }

    // 从手机摄像头拍摄获取图片
    protected void getImageFromCamera() {
        String state = Environment.getExternalStorageState();
        // The camera is only started when external storage is mounted, because its output goes to
        // newpic.jpg there.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            // With EXTRA_OUTPUT the camera writes the full image to the file, which is why the
            // capture branch checks the file rather than the returned intent.
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(getImageByCamera, REQUEST_CODE_CAPTURE_CAMEIA);
        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the three request codes; the crop step re-enters here with
        // REQUEST_CODE_CLIP_PICTURE.
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            // 从相册取图片
            if (data == null) {
                return;
            } else {
                // A gallery pick normally returns a content URI; otherwise the bitmap in the
                // "data" extra is inserted into MediaStore to obtain a URI the cropper can open.
                Uri url = data.getData();
                if (url != null) {
                    // 通过uri获取到图片
                    clipPicture(url);
                } else {
                    Bitmap bm = (Bitmap) data.getExtras().get("data");
                    Uri uri2 = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), bm, null, null));
                    clipPicture(uri2);
                }
            }

        } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
            // 从相机返回的数据
            if (resultCode == RESULT_OK && file.exists() && file.length() > 0) {
                if (uri != null) {
                    clipPicture(uri);
                } else {
                    UIHelper.showDialog(this, "SD卡空间不足，请清理再试试！");
                }
            }
        } else if (requestCode == REQUEST_CODE_CLIP_PICTURE) {
            // 取得裁剪后的图片
            if (data != null) {
                // Because clipPicture asks for return-data, the crop may return either a URI or a
                // bitmap in the "data" extra, so both are handled.
                Uri url = data.getData();
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                if (url != null) {
                    // 直接返回的是图片的URI时获取到的bitmap为空,使用解析工具类进行解析
                    bitmapByte = getBitmapFromUri(url);
                    if (bitmapByte == null)
                        bitmapByte = BitmapUtil.decodeBitmap(Environment.getExternalStorageDirectory() + "/newpic.jpg");
                } else {
                    // 得到bitmap
                    Bundle extras = data.getExtras();
                    Bitmap mBitmap = extras.getParcelable("data");
                    if (mBitmap == null)
                        return;
                    // JPEG at quality 100; the bitmap is recycled afterwards because only the
                    // bytes are needed.
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    bitmapByte = stream.toByteArray();
                    mBitmap.recycle();
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (bitmapByte == null)
                    return;
                // 可以上传了啊
                time = "user_pic";
                // The upload name is always user_pic.jpg.
                upLoadPic(bitmapByte, time + ".jpg");
            }
        }
    }

    // 查询uri对应的文件路径并读取图片
    private byte[] getBitmapFromUri(Uri uri) {
        byte[] bitmap = null;
        try {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    cursor.moveToFirst();
                    String filePath = cursor.getString(1);
                    bitmap = BitmapUtil.decodeBitmap(filePath);
                    return bitmap;
                } finally {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * @define_method 裁剪图片
     * @param uri
     */
    private void clipPicture(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", false); // 头像识别
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, this.uri);
        startActivityForResult(intent, REQUEST_CODE_CLIP_PICTURE);
    }

    /**
     * @define_method 保存到这里
     */
    public boolean saveImage(byte[] bitmapByte) {
        boolean suc = true;

        FileOutputStream stream = null;
        try {
            File dir = new File(Environment.getExternalStorageDirectory().getPath(), "xiaofund");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, time + ".jpg");
            if (file.exists()) {
                dir.delete();
            }
            stream = new FileOutputStream(file);
            AppPreference.I().putString("com.ixvenor.zcf.pic.time", time);
            stream.write(bitmapByte);
            stream.flush();
            stream.close();

        } catch (FileNotFoundException e) {
            suc = false;
        } catch (IOException e) {
            suc = false;
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return suc;
    }

    /**
     * @define_method 上传图片
     */
    private void upLoadPic(byte[] b, String picName) {
        PicUpLodingManager manager = new PicUpLodingManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<Object>() {
            private ProgressDialog pd;

            @Override
            public void OnStart() {
                pd = ProgressDialog.show(ChangePicActivity_.this, null, "正在上传图片，请稍后...");

            }

            @Override
            public void OnRequestEnd() {

                if (pd != null)
                    pd.dismiss();

                finish();
            }

            @Override
            public void OnError(String errorMessage) {
                UIHelper.showToast(ChangePicActivity_.this, "头像修改失败！");

            }

            @Override
            public void OnEnd(Object resultBeen) {

            }

            @Override
            public void OnSucceed() {
                UIHelper.showToast(ChangePicActivity_.this, "头像修改成功！");

            }
        });
        // Base64.DEFAULT inserts line breaks into the encoded text; the account from AppPreference
        // identifies the user.
        manager.loadingPic(picName, Base64.encodeToString(b, Base64.DEFAULT), AppPreference.I().getAccount());
    }

    /**
     * These three codes must stay distinct, since onActivityResult tells the pick, capture and
     * crop results apart only by them.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 1;// 调用相册。
    public static final int REQUEST_CODE_CAPTURE_CAMEIA = 2;// 打开相机。
    public static final int REQUEST_CODE_CLIP_PICTURE = 3;// 裁剪。
}
