/*
 * Shows the account page: a header that switches between a logged-in view (avatar, masked user
 * name) and a logged-out view (placeholder image, login link), plus a grid of entries that open
 * account screens. onResume calls updataUserInfo, which fetches the profile when logged in and
 * then calls updataTx to redraw the header. The fetched UserInfo is kept in the user field and
 * reused by the avatar loader and the score entry. Most entries first check
 * AppPreference.I().isLogin(); when logged out they show a toast and open LoginActivity with a
 * "settingItem" extra instead of their target screen.
 */
package com.ixvenor.zcf.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalronor.reader.base.ConnectionTast;
import com.jalronor.reader.base.ReaderBase;
import com.jalronor.reader.base.ReaderCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.activity.ChangePicActivity_;
import com.ixvenor.zcf.activity.CollectionActivity_;
import com.ixvenor.zcf.module.settings.FXEActivity;
import com.ixvenor.zcf.module.home.LoginActivity;
import com.ixvenor.zcf.activity.MyAccountRewardActivity_;
import com.ixvenor.zcf.activity.MyAgentListActivity_;
import com.ixvenor.zcf.activity.MyMsgActivity_;
import com.ixvenor.zcf.activity.MyPlanActivity_;
import com.ixvenor.zcf.activity.MyScoreActivity_;
import com.ixvenor.zcf.module.settings.PersonInfoActivity;
import com.ixvenor.zcf.activity.PromotionsActivity_;
import com.ixvenor.zcf.activity.SettingActivity_;
import com.ixvenor.zcf.annotations.AnnotaionFragmentBase;
import com.ixvenor.zcf.bean.UserInfo;
import com.ixvenor.zcf.module.yuy.datapick.SquareTextView;
import com.ixvenor.zcf.dialog.SelfServiceDialog;
import com.ixvenor.zcf.reader.GetUserInfoReader;
import com.ixvenor.zcf.utils.Utils;
import cn.sharesdk.view.CircleImageView;
import com.ixvenor.zcf.views.ComTitleView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import com.ixvenor.zcf.utils.QuestCode;

/**
 * The click handlers rely on the annotated view fields being bound before any click arrives. The
 * layout comes from getViewId and setup from afterView; both are hooks of AnnotaionFragmentBase.
 */
@EFragment
public class PersonInfoFragment extends AnnotaionFragmentBase{

	/**
	 * wdl_img and tx_img are a pair: updataTx shows exactly one of them, depending on login state.
	 * msg and login are swapped the same way.
	 */
	@ViewById ImageView wdl_img;
	@ViewById	CircleImageView tx_img;
	@ViewById	SquareTextView wdzh;
	@ViewById	SquareTextView wdjjr;
	@ViewById	SquareTextView wdsc;
	@ViewById	SquareTextView wdjl;
	@ViewById	SquareTextView wdcq;
	@ViewById	SquareTextView wdxx;
	@ViewById	SquareTextView wdjf;
	@ViewById	SquareTextView zzfw;
	@ViewById ComTitleView title;
	@ViewById TextView msg;
	@ViewById TextView login;
	@ViewById TextView huodong_tips;
	@ViewById SquareTextView grzl;
	@ViewById View cwjjr;
	@ViewById View hdjl;
	/**
	 * Null until a GetUserInfoReader request succeeds. While it is null, updataTx skips loading
	 * the avatar and wdjfClicked refetches instead of opening the score screen.
	 */
	UserInfo user;
	@Click
	public void loginClicked(){
		Intent intent = new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);
	}
	/**
	 * Same target as loginClicked and, like it, passes no "settingItem" extra and makes no login
	 * check.
	 */
	@Click
	public void wdl_imgClicked(){
		Intent intent= new Intent(getActivity(), LoginActivity.class);
		startActivity(intent);
	}
	@Click
	public void tx_imgClicked(){
		// The logged-out branch returns early so the avatar-change screen is never opened without
		// a login.
		if(!AppPreference.I().isLogin()){
			Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
			return;
		}
		Intent intent = new Intent(getActivity(), ChangePicActivity_.class);
		// Opened with request code 100, so a result can be delivered back to this fragment.
		startActivityForResult(intent,100);
	}
	@Click
	public void wdzhClicked(){
		// This entry has no login check and opens no screen, only a toast.
		toast("暂未开通此功能");
	}
	@Click
	public void cwjjrClicked(){
		Intent in=new Intent(getActivity(), FXEActivity.class);
		startActivity(in);
	}
	@Click
	public void wdxxClicked(){
		if(!AppPreference.I().isLogin()){
			Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			// Each gated entry passes its own "settingItem" value to LoginActivity, from 1 to 8:
			// wdcq 1, wdjf 2, wdjjr 3, wdsc 4, wdjl 5, wdxx 6, grzl 7, zzfw 8. Change them
			// together if LoginActivity's handling changes.
			intent.putExtra("settingItem", 6);
			startActivity(intent);
			return;
		}
		// The "zcf.hasmessage" flag is cleared before the message screen opens, so leaving that
		// screen does not bring it back. wdcq, wdjjr and wdjf do the same with their own keys.
		AppPreference.I().putBoolean("zcf.hasmessage", false);
		Intent message_intent = new Intent(getActivity(),MyMsgActivity_.class);
		startActivity(message_intent);
	}
	@Click
	public void wdjlClicked(){
		if(!AppPreference.I().isLogin()){
			Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("settingItem", 5);
			startActivity(intent);
			return;
		}
		Intent modify_pwd_intent = new Intent(getActivity(),MyAccountRewardActivity_.class);
		startActivity(modify_pwd_intent);
	}
	@Click
	public void wdcqClicked(){
		if(!AppPreference.I().isLogin()){
			Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("settingItem", 1);
			startActivity(intent);
			return;
		}
		AppPreference.I().putBoolean("zcf.haszc", false);
		Intent my_plan_intent = new Intent(getActivity(),MyPlanActivity_.class);
		startActivity(my_plan_intent);
	}
	@Click
	public void wdscClicked(){
		if(!AppPreference.I().isLogin()){
			Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("settingItem", 4);
			startActivity(intent);
			return;
		}
		Intent collection_intent=new Intent(getActivity(), CollectionActivity_.class);
		startActivity(collection_intent);
	}
	@Click
	public void wdjjrClicked(){
		if(!AppPreference.I().isLogin()){
			Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("settingItem", 3);
			// Unlike the other gated entries, this login redirect uses startActivityForResult with
			// QuestCode.MyAgentlist_To_Login, so the login result comes back to this fragment.
			startActivityForResult(intent,QuestCode.MyAgentlist_To_Login);
			return;
		}
		AppPreference.I().putBoolean("zcf.hasagent", false);
		Intent person_info_intent = new Intent(getActivity(),MyAgentListActivity_.class);
		startActivity(person_info_intent);
	}
	@Click
	public void grzlClicked(View v){
		if(!AppPreference.I().isLogin()){
			Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("settingItem", 7);
			startActivity(intent);
			return;
		}
		Intent person_info_intent = new Intent(getActivity(),PersonInfoActivity.class);
		startActivity(person_info_intent);
	}
	@Click
	public void wdjfClicked(){
		if(!AppPreference.I().isLogin()){
			Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("settingItem", 2);
			startActivity(intent);
			return;
		}
		// A logged-in tap with no profile loaded only starts a refresh and opens nothing, so the
		// user has to tap again once the data has arrived.
		if(user==null){
			updataUserInfo();
			return;
		}
		AppPreference.I().putBoolean("zcf.hasscore", false);
		Intent my_score_detail_intent = new Intent(getActivity(),MyScoreActivity_.class);
		// Both score values are passed as strings, for example an integral of 120 becomes the
		// extra "jifen" = "120". The frozen amount is read straight from the public freezIntegral
		// field.
		my_score_detail_intent.putExtra("jifen", new StringBuilder(String.valueOf(user.getIntegral())).toString());
		my_score_detail_intent.putExtra("dongjie", new StringBuilder(String.valueOf(user.freezIntegral)).toString());
		startActivity(my_score_detail_intent);
	}
	@Click
	public void zzfwClicked(){
		if(!AppPreference.I().isLogin()){
			Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("settingItem", 8);
			startActivity(intent);
		}else{
			// This handler uses if/else rather than an early return, so only one branch ever runs.
			new SelfServiceDialog(getActivity()).show();;
		}
	}
	@Click
	public void hdjlClicked(){
		Intent PromotionsActivity_intent = new Intent(getActivity(),PromotionsActivity_.class);
		startActivity(PromotionsActivity_intent);
	}
	@Override
	protected int getViewId() {
		return R.layout.fragment_personinfo;
	}
	@Override
	protected void afterView(View v) throws Exception {
		// Blank title text, with the right-hand settings icon opening SettingActivity_.
		title.init("", false, R.drawable.personinfo_setting, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SettingActivity_.class);
				startActivity(intent);
			}
		});
		// The tips text is read once, when the view is built. It is empty if "zcf.activity.name"
		// was never stored and is not refreshed in onResume.
		huodong_tips.setText(AppPreference.I().getString("zcf.activity.name", ""));
	}
	@Override
	public void onResume() {
		super.onResume();
		
		// Runs on every return to the page, so changes made on other screens (avatar, login,
		// logout) show up here.
		updataUserInfo();
	}
	public void updataUserInfo(){
		if(AppPreference.I().isLogin()){
			// The request runs through ConnectionTast. doSuccess only stores the result, and the
			// header is redrawn in doComplete so the redraw is tied to the request finishing
			// rather than to success alone.
			new ConnectionTast(getActivity()).excute(new GetUserInfoReader(), new ReaderCallBack(getActivity()) {
				@Override
				public void doSuccess(ReaderBase reader) {
					GetUserInfoReader re = (GetUserInfoReader) reader;
					user = re.getUserInfo();
				}
				@Override
				public void doComplete(ReaderBase reader) {
					// When the fetch does not succeed, updataTx draws with whatever user already
					// holds, which may be null or a previous profile.
					super.doComplete(reader);
					updataTx();
				}
			});
		}else{
			// Logged out: nothing is fetched, and the header switches straight to the login
			// prompt.
			updataTx();
		}
	}
	public void updataTx(){
		if(AppPreference.I().isLogin()){
			tx_img.setVisibility(View.VISIBLE);
			wdl_img.setVisibility(View.GONE);
			msg.setVisibility(View.VISIBLE);
			login.setVisibility(View.GONE);
			// The greeting puts the masked user name on a second line, using Utils.getHideStr with
			// the arguments 3, 8 and "*".
			msg.setText("您好！\n"+Utils.getHideStr(getUserName(), 3, 8, "*"));
			
			// The avatar is only requested once a profile exists. The default options use
			// personinfo_tx_def as the fallback image.
			if(user!=null){
				ImageLoader.getInstance().displayImage(user.getProfilePhoto(), tx_img,AppContext.defaultOptions(R.drawable.personinfo_tx_def));
			}
			
		}else{
			// Only visibility is changed here. The old avatar image and greeting text stay in the
			// hidden views.
			tx_img.setVisibility(View.GONE);
			wdl_img.setVisibility(View.VISIBLE); 
			msg.setVisibility(View.GONE);
			login.setVisibility(View.VISIBLE);
		}
	}
}
