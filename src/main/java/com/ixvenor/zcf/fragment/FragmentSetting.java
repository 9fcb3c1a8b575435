/*
 * Settings screen fragment that lists account and help entries under a header showing the user's
 * avatar and greeting, with a logout footer shown only while logged in. onViewCreated builds the
 * item labels and the adapter. Each onResume rebuilds the header and footer through addFooter,
 * which calls loadPicAndUserRealName for a logged-in user. That method greets from the name and
 * photo cached in AppPreference and app-private storage, or else fetches them from the server and
 * downloads the photo on a worker thread. The worker hands the photo to handler, which shows it
 * and caches it for the next visit. Item clicks either open a screen or send a logged-out user to
 * login, and the request codes used there decide in onActivityResult when the list is redrawn.
 */
package com.ixvenor.zcf.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.activity.ChangePicActivity_;
import com.ixvenor.zcf.activity.CollectionActivity_;
import com.ixvenor.zcf.activity.CommonIssueActivity;
import com.ixvenor.zcf.module.home.LoginActivity;
import com.ixvenor.zcf.activity.MessageActivity;
import com.ixvenor.zcf.module.passw.ModifyPasswordActivity;
import com.ixvenor.zcf.activity.MyPlanActivity_;
import com.ixvenor.zcf.activity.MyScoreDetailActivity;
import com.ixvenor.zcf.module.settings.PersonInfoActivity;
import com.ixvenor.zcf.activity.TwoDimenActivity;
import com.ixvenor.zcf.adapter.SettingAdapter;
import com.ixvenor.zcf.bean.NameAndPhoto;
import com.ixvenor.zcf.bean.OperationResult;
import com.ixvenor.zcf.manager.AbstractWebLoadManager;
import com.ixvenor.zcf.manager.BindManager;
import com.ixvenor.zcf.manager.NameAndPhotoManager;
import com.ixvenor.zcf.utils.Utils;
import cn.sharesdk.view.CircleImageView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置
 */
public class FragmentSetting extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ListView lv;

	private SettingAdapter adapter;

	/**
	 * Labels handed to SettingAdapter; rebuilt in onViewCreated, and the same list instance stays
	 * with the adapter, so notifyDataSetChanged is enough after a rebuild.
	 */
	private List<String> items = new ArrayList<String>();
	
	/**
	 * Inflated once per view creation and re-attached to the list on every resume by addFooter.
	 */
	private View footer;
	private View header;

	private TextView tv_user;

	private CircleImageView circleImageView;

	/**
	 * Cached real name read from preferences; only its first character is shown in the greeting.
	 */
	private String realName_location;

	private Bitmap bitmap;
	
	/**
	 * Base name of the cached avatar file; "<pic_time>.jpg" is opened from app-private storage,
	 * and the handler always writes it as "user_pic".
	 */
	private String pic_time;
	
	/**
	 * Used for screens that clear a red-point flag; their return triggers a list redraw in
	 * onActivityResult.
	 */
	private static final int REQUEST_RED_POINT_CODE = 100;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 加载图片及用户真实姓名
	 */
	private void loadPicAndUserRealName() {
		// All three values come from AppPreference; a null name or picture key sends the code down
		// the server path below.
		pic_time = AppPreference.I().getString("com.ixvenor.zcf.pic.time", null);
		realName_location = AppPreference.I().getString("com.ixvenor.zcf.real_name", null);
		gender = AppPreference.I().getString("com.ixvenor.zcf.gender", null);
		
		// Gender is not checked here, so a missing gender only changes the greeting suffix.
		if(pic_time!=null && realName_location!=null){//有数据则从本地加载
			// 解析本地后缀名为jpg的图片
			try {
				// A missing or unreadable file raises an exception that is caught below, leaving
				// the header without photo or greeting text.
				FileInputStream fis = getActivity().openFileInput(pic_time +".jpg");
				bitmap = BitmapFactory.decodeStream(fis);
				fis.close();
				circleImageView.setImageBitmap(bitmap);
				
				// Gender "1" gives 先生, "2" gives 女士, anything else both; for a stored name "Lee"
				// with gender "2" the text is 欢迎您,L女士.
				if("1".equals(gender)){
					tv_user.setText("欢迎您,"+realName_location.substring(0,1)+"先生");
				}else if("2".equals(gender)){
					tv_user.setText("欢迎您,"+realName_location.substring(0,1)+"女士");
				}else{
					tv_user.setText("欢迎您,"+realName_location.substring(0,1)+"(先生/女士)");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{//没有数据则从服务器获取
			// The server path: the greeting and photo are filled in from OnEnd once the request
			// completes.
			NameAndPhotoManager infoManager = new NameAndPhotoManager();
			infoManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<NameAndPhoto>() {
				private String realName;
				private String imageUrl;

				@Override
				public void OnStart() {
				}

				@Override
				public void OnError(String error) {
				}

				@Override
				public void OnSucceed() {
				}

				@Override
				public void OnRequestEnd() {
				}

				@Override
				public void OnEnd(NameAndPhoto result) {
					realName = result.getName();
					imageUrl = result.getProfilePhoto();
					// Stored in the shared gender field, so the cached path and this callback use
					// the same value.
					gender = result.getGender();
					
					//有用户姓名则显示，没有则显示部分隐藏的登录账号
					if(realName!=null && !"".equals(realName)){
						if("1".equals(gender)){
							tv_user.setText("欢迎您,"+realName.substring(0,1)+"先生");
						}else if("2".equals(gender)){
							tv_user.setText("欢迎您,"+realName.substring(0,1)+"女士");
						}else{
							tv_user.setText("欢迎您,"+realName.substring(0,1)+"(先生/女士)");
						}
						AppPreference.I().putString("com.ixvenor.zcf.real_name", realName);
						AppPreference.I().putString("com.ixvenor.zcf.gender", gender);
					}else{
						// Without a real name the masked login account is shown instead, and
						// nothing is cached.
						tv_user.setText("欢迎您,"+Utils.getHideStr(AppPreference.I().getAccount(), 3, 7, "*"));
					}
					
					//有图片地址则加载图片，没有图片则加载默认图片
					if(imageUrl!=null && !imageUrl.equals("")){
						// loadImageSync blocks, so the download runs off the main thread and only
						// the result is posted to handler.
						new Thread(new Runnable() {
							private boolean isNull = true;
							@Override
							public void run() {
								//同步下载图片
								bitmap = ImageLoader.getInstance().loadImageSync(imageUrl);
								if(isNull){
									if (bitmap!=null) {
										Message msg = new Message();
										msg.what = 1;
										msg.obj = bitmap;
										handler.sendMessage(msg);
										isNull = false;
									}
								}
							}
						}).start();
					}else{
						// Without a photo URL the default avatar is used and no picture key is
						// saved, so the next visit queries the server again.
						circleImageView.setImageResource(R.drawable.pic_mr);
					}
				}
			});
			infoManager.loadingPic(AppPreference.I().getAccount());
		}
	}

	/**
	 * handleMessage runs on the looper the Handler bound to when the fragment was built, so the
	 * image view is touched there rather than on the download thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what==1) {
				Bitmap bitmaps = (Bitmap) msg.obj;
				if (bitmaps!=null) {
					circleImageView.setImageBitmap(bitmaps);
					try {
						// Fixed file name, so each download overwrites the previous cached avatar.
						String time = "user_pic";
						// The picture key is saved before compress runs, so if writing fails after
						// this point the key still names the file.
						FileOutputStream fos = getActivity().openFileOutput(
								time + ".jpg",
								Activity.MODE_PRIVATE);
						//保存地址到首選項，以便查找圖片
						AppPreference.I().putString("com.ixvenor.zcf.pic.time", time);
						//以JPEG格式保存图片
						bitmaps.compress(Bitmap.CompressFormat.JPEG, 100,fos);
						// 关闭输出流
						fos.flush();
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
	};

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_settings, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lv = (ListView) view.findViewById(R.id.setting_lv);

		// Cleared first so a recreated view does not append a second copy of the labels.
		items.clear();
		items.add(getString(R.string.zcf_my_score));
		items.add(getString(R.string.zrf_my_zc));
		items.add(getString(R.string.zrf_personal_info));
		items.add(getString(R.string.zrf_my_msg));
		items.add(getString(R.string.zrf_my_collection));
		items.add(getString(R.string.zrf_two_dimen));
		items.add(getString(R.string.zrf_modify_login_pwd));
		items.add(getString(R.string.zrf_user_should_know));
		items.add(getString(R.string.zrf_common_issue));
		items.add(getString(R.string.zrf_about_us));
		items.add(getString(R.string.zrf_contact));
		items.add(getString(R.string.zrf_contact_server));
		

		// The adapter survives view recreation; only the first call creates it.
		if (adapter == null)
			adapter = new SettingAdapter(getActivity(), items);
		else
			adapter.notifyDataSetChanged();

		footer = View.inflate(getActivity(), R.layout.setting_footer, null);
		header = View.inflate(getActivity(), R.layout.setting_lv_header_new, null);

		lv.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		// Runs on every resume so the header, greeting and footer follow a login or logout done on
		// another screen.
		addFooter();
	}
	
	/**
	 * Removes any existing footer and header, then always re-adds the header and binds its views;
	 * the footer is added back only for a logged-in user.
	 */
	private void addFooter() {
		if (lv.getFooterViewsCount() > 0)
			lv.removeFooterView(footer);
		if (lv.getHeaderViewsCount() > 0)
			lv.removeHeaderView(header);
			// Adding the header shifts item positions by one, which onItemClick's case numbers
			// account for.
			lv.addHeaderView(header);
			
			final Button btn_login = (Button) header.findViewById(R.id.btn_login);
			
			circleImageView = (CircleImageView) header.findViewById(R.id.circleImageView);
			circleImageView.setOnClickListener(this);
			tv_user = (TextView) header.findViewById(R.id.tv_user);
		if (AppPreference.I().isLogin()) {
			lv.addFooterView(footer);
			final Button btn_logout = (Button) footer.findViewById(R.id.btn_logout);
			btn_logout.setOnClickListener(this);
			btn_login.setVisibility(View.INVISIBLE);
			tv_user.setVisibility(View.VISIBLE);

			// Called after tv_user and circleImageView are bound above, since it writes into them.
			loadPicAndUserRealName();
		}else {
			btn_login.setVisibility(View.VISIBLE);
			tv_user.setVisibility(View.INVISIBLE);
			circleImageView.setImageResource(R.drawable.pic_mr);
			
			btn_login.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivityForResult(intent,REQUEST_LOGIN_CODE);
				}
			});
		}
		// Older platform versions require header and footer views to be added before setAdapter,
		// hence this order.
		lv.setAdapter(adapter);
	}

	/**
	 * Shared between the cached path, the server callback and nothing else; written to preferences
	 * only from the callback.
	 */
	private String gender;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.circleImageView:
			// A logged-out tap opens login without a request code, so onActivityResult does not
			// redraw the list for it.
			if(!AppPreference.I().isLogin()){
				Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
				return;
			}else{
				startActivityForResult(new Intent(getActivity(), ChangePicActivity_.class),REQUEST_RED_POINT_CODE);
			}
			break;
		case R.id.btn_logout:
			// Logout happens only after the dialog's positive button; cancel just closes it.
			new AlertDialog.Builder(getActivity()).setTitle(R.string.app_name)
					.setMessage(R.string.zrzb_exit_log)
					.setPositiveButton(R.string.zrzb_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Called while the account is still set, before the
									// preferences below are cleared.
									bindUser();
									
									AppPreference.I().setLogin(false);
									AppPreference.I().setAccount("");
									AppPreference.I().setPassword("");
									
									// Clearing the name and picture keys makes the next login
									// fetch fresh data from the server instead of showing this
									// user's cache.
									AppPreference.I().putString("com.ixvenor.zcf.real_name", null);
									AppPreference.I().putString("com.ixvenor.zcf.pic.time", null);
									
									AppContext.I.delCache(OperationResult.class.getSimpleName());
									Intent intent = new Intent(getActivity(), LoginActivity.class);
									// Started for a result so onActivityResult redraws the list
									// after the login screen returns.
									startActivityForResult(intent,REQUEST_LOGIN_CODE);
								}
							}).setNegativeButton(R.string.zrzb_cancel, null)
					.create().show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 已绑定时调用 BindManager 的绑定接口
	 */
	private void bindUser() {
		// Does nothing unless Utils.hasBind reports a binding; all listener callbacks are empty,
		// so the outcome does not affect the logout flow.
		if (Utils.hasBind(getActivity())) {
			BindManager manager = new BindManager();
			manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
				@Override
				public void OnStart() {
				}

				@Override
				public void OnError(String error) {
				}

				@Override
				public void OnSucceed() {
				}

				@Override
				public void OnEnd(String result) {
				}

				@Override
				public void OnRequestEnd() {
				}
			});
			manager.bind();
		}
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent;
		// Positions count the header row as 0, so the first label is position 1; positions without
		// a case, including the header, do nothing.
		switch (position) {
			// For login-gated entries a logged-out user gets a toast and the login screen with a
			// settingItem extra, and the method returns before opening the entry.
			case 1:// 我的积分
				if(!AppPreference.I().isLogin()){
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
					intent = new Intent(getActivity(), LoginActivity.class);
					intent.putExtra("settingItem", position);
					startActivityForResult(intent, REQUEST_LOGIN_CODE);
					
					return;
				} else {
					// Clearing this flag before opening the screen drops its red point, and the
					// REQUEST_RED_POINT_CODE result redraws the list to show it.
					AppPreference.I().putBoolean("zcf.hasscore", false);
					Intent my_score_detail_intent = new Intent(getActivity(),MyScoreDetailActivity.class);
					startActivityForResult(my_score_detail_intent, REQUEST_RED_POINT_CODE);
				}
				break;
			case 2:// 我的众筹
				if(!AppPreference.I().isLogin()){
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
					intent = new Intent(getActivity(), LoginActivity.class);
					intent.putExtra("settingItem", position);
					startActivityForResult(intent, REQUEST_LOGIN_CODE);
					
					return;
				} else {
					AppPreference.I().putBoolean("zcf.haszc", false);
					Intent my_plan_intent = new Intent(getActivity(), MyPlanActivity_.class);
					startActivityForResult(my_plan_intent, REQUEST_RED_POINT_CODE);
				}
				break;
			case 3:// 个人信息
				if(!AppPreference.I().isLogin()){
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
					intent = new Intent(getActivity(), LoginActivity.class);
					intent.putExtra("settingItem", 4);
					startActivityForResult(intent, REQUEST_LOGIN_CODE);
					
					return;
				} else {
					Intent person_info_intent = new Intent(getActivity(), PersonInfoActivity.class);
					startActivity(person_info_intent);
				}
				break;
			case 4:// 我的消息
				if(!AppPreference.I().isLogin()){
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
					intent = new Intent(getActivity(), LoginActivity.class);
					intent.putExtra("settingItem", 5);
					startActivityForResult(intent, REQUEST_LOGIN_CODE);
					
					return;
				} else {
					AppPreference.I().putBoolean("zcf.hasmessage", false);
					Intent message_intent = new Intent(getActivity(), MessageActivity.class);
					startActivityForResult(message_intent, REQUEST_MESSAGE_CODE);
				}
				break;
			case 5:// 我的收藏
				if(!AppPreference.I().isLogin()){
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
					intent = new Intent(getActivity(), LoginActivity.class);
					intent.putExtra("settingItem", 6);
					startActivityForResult(intent, REQUEST_LOGIN_CODE);
					
					return;
				} else {
					Intent collection_intent = new Intent(getActivity(), CollectionActivity_.class);
					startActivity(collection_intent);
				}
				break;
			// Opens without a login check.
			case 7:// 二维码分享
				Intent two_dimen_intent = new Intent(getActivity(), TwoDimenActivity.class);
				startActivity(two_dimen_intent);
				break;
			
			case 8:// 修改登录密码
				if(!AppPreference.I().isLogin()){
					Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
					intent = new Intent(getActivity(), LoginActivity.class);
					intent.putExtra("settingItem", 7);
					startActivityForResult(intent, REQUEST_LOGIN_CODE);
					
					return;
				} else {
					Intent modify_pwd_intent = new Intent(getActivity(), ModifyPasswordActivity.class);
					startActivity(modify_pwd_intent);
				}
				break;
				
			// The page URL is the base URL from AppContext plus a fixed path, shown in
			// BrowserActivity with the label as title.
			case 10:// 用户需知
				Intent user_should_know_intent = new Intent(getActivity(), BrowserActivity.class);
				user_should_know_intent.putExtra("title", getString(R.string.zrf_user_should_know));
				user_should_know_intent.putExtra("url", AppContext.getBaseUrl() + "/Mobile/Info/Instructions");
				startActivity(user_should_know_intent);
				break;
			case 11:// 常见问题
				Intent common_issue_intent = new Intent(getActivity(), CommonIssueActivity.class);
				startActivity(common_issue_intent);
				break;
			case 12:// 关于我们
				Intent about_us_intent = new Intent(getActivity(), BrowserActivity.class);
				about_us_intent.putExtra("title", getString(R.string.zrf_about_us));
				about_us_intent.putExtra("url", AppContext.getBaseUrl() + "/Mobile/Info/AboutUs");
				startActivity(about_us_intent);
				break;
			default:
				break;
		}
	}

	/**
	 * Together with REQUEST_RED_POINT_CODE these are the three request codes onActivityResult
	 * reacts to.
	 */
	private static final int REQUEST_MESSAGE_CODE = 500;
	private static final int REQUEST_LOGIN_CODE = 400;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Red-point and login returns redraw regardless of result code.
		if (requestCode == REQUEST_RED_POINT_CODE) {
			adapter.notifyDataSetChanged();
		}
		if (requestCode == REQUEST_LOGIN_CODE) {
			adapter.notifyDataSetChanged();
		}
		// The message screen redraws the list only when it returns result code 200.
		if (requestCode == REQUEST_MESSAGE_CODE && resultCode==200) {
			adapter.notifyDataSetChanged();
		}
	}
}
