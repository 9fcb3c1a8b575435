package cn.sharesdk.widget;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Gets a picture from the camera or the gallery, crops it to a given size and hands back the
 * path of the written file. The activity's result comes back to a small fragment without a view
 * that this class adds to the activity, so the activity need not forward onActivityResult.
 */
public class ZorImgCrop {
	public interface CropListener {
		/**
		 * @param path the cropped JPEG, or null when the picture could not be read
		 */
		void onImgCroped(String path);
	}

	private static final String TAG = "ZorImgCrop";
	private final FragmentActivity mActivity;

	public ZorImgCrop(FragmentActivity activity) {
		mActivity = activity;
	}

	/**
	 * Asks whether to take a photo or pick one. The picture is cut to the width:height ratio
	 * around its centre, scaled to width x height pixels and written to the app's cache folder.
	 * Nothing is reported when the user backs out.
	 */
	public void showCropDialog(final int width, final int height, final CropListener listener) {
		ResultFragment fragment = new ResultFragment();
		fragment.mWidth = width;
		fragment.mHeight = height;
		fragment.mListener = listener;
		show(mActivity, fragment);
	}

	/** Asks for the camera or the gallery and hands the fragment the matching request. */
	static void show(final FragmentActivity activity, final ResultFragment fragment) {
		new AlertDialog.Builder(activity)
				.setItems(new String[] {"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent;
						if (which == 0) {
							intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						} else {
							intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.setType("image/*");
							intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, fragment.mMax > 1);
						}
						fragment.mIntent = intent;
						activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
						// the app declares CAMERA, so the camera intent needs that permission granted first
						if (which == 0 && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
								!= PackageManager.PERMISSION_GRANTED) {
							fragment.requestPermissions(new String[] {Manifest.permission.CAMERA}, 2);
						} else {
							fragment.startActivityForResult(intent, 1);
						}
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	public static class ResultFragment extends Fragment {
		int mWidth;
		int mHeight;
		CropListener mListener;
		/** Several pictures (up to mMax) from the gallery go to mPickListener (ZorImgPicker). */
		int mMax = 1;
		/** Cut to the width:height ratio (the crop dialog always does); false keeps the whole picture. */
		boolean mCrop = true;
		ZorImgPicker.PickListener mPickListener;
		Intent mIntent;

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				startActivityForResult(mIntent, 1);
			} else {
				getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			}
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			Activity activity = getActivity();
			getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
			if (resultCode != Activity.RESULT_OK || data == null) {
				return;
			}
			if (mPickListener != null) {
				List<String> paths = new ArrayList<String>();
				ClipData clip = data.getClipData();
				for (int i = 0; clip != null && i < clip.getItemCount() && paths.size() < mMax; i++) {
					addPath(paths, crop(activity, new Intent().setData(clip.getItemAt(i).getUri())));
				}
				if (clip == null) {
					addPath(paths, crop(activity, data));
				}
				mPickListener.onImgPicked(paths);
			} else if (mListener != null) {
				mListener.onImgCroped(crop(activity, data));
			}
		}

		private static void addPath(List<String> paths, String path) {
			if (path != null) {
				paths.add(path);
			}
		}

		/**
		 * A picked picture comes as a content URI; the camera, given no output file, returns a
		 * small bitmap in the "data" extra.
		 */
		private String crop(Activity activity, Intent data) {
			try {
				Bitmap src;
				Uri uri = data.getData();
				if (uri != null) {
					// Decode at the smallest power-of-two reduction that still covers the target.
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					InputStream in = activity.getContentResolver().openInputStream(uri);
					BitmapFactory.decodeStream(in, null, opts);
					in.close();
					int sample = 1;
					while (opts.outWidth / (sample * 2) >= mWidth && opts.outHeight / (sample * 2) >= mHeight) {
						sample *= 2;
					}
					opts = new BitmapFactory.Options();
					opts.inSampleSize = sample;
					in = activity.getContentResolver().openInputStream(uri);
					src = BitmapFactory.decodeStream(in, null, opts);
					in.close();
				} else {
					src = (Bitmap) data.getExtras().get("data");
				}
				int w = src.getWidth();
				int h = src.getHeight();
				Bitmap out;
				if (mCrop) {
					int cw = w;
					int ch = h;
					if ((long) w * mHeight > (long) h * mWidth) {
						cw = h * mWidth / mHeight;
					} else {
						ch = w * mHeight / mWidth;
					}
					Bitmap cropped = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
					out = Bitmap.createScaledBitmap(cropped, mWidth, mHeight, true);
				} else {
					// the whole picture, made no larger than width x height
					float f = Math.min(1f, Math.min((float) mWidth / w, (float) mHeight / h));
					out = Bitmap.createScaledBitmap(src, Math.max(1, (int) (w * f)), Math.max(1, (int) (h * f)), true);
				}
				File file = File.createTempFile("crop_", ".jpg", activity.getCacheDir());
				FileOutputStream os = new FileOutputStream(file);
				out.compress(Bitmap.CompressFormat.JPEG, 90, os);
				os.close();
				return file.getAbsolutePath();
			} catch (Exception e) {
				return null;
			}
		}
	}
}
