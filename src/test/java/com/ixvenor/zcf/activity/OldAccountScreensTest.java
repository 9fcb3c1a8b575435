/*
 * Drives the older account screens under Robolectric and checks both what each screen shows and
 * what it writes back into the records reached through server.state(). Most tests log in first,
 * build the activity, wait for its asynchronous load, then act by clicks and typed text. Results
 * are read from toasts, from the intents the activity starts, and from the store's users,
 * messages, suggestions, awards and files. Expected numbers are mostly taken from the store
 * itself, such as integral(), points.size() or questions.size(), so the checks follow the seed
 * data rather than fixed values.
 */
package com.ixvenor.zcf.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.bean.UserInfo;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.module.home.LoginActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older account screens: messages, points, feedback, the profile form, forgotten password, promotions, notices, sharing the app, the company page. */
public class OldAccountScreensTest extends AppTestBase {

	/**
	 * Searches the store each time it is called, so it sees what the app has changed since; it
	 * returns null once no message has the id, which the delete check relies on, and takes the
	 * first match if ids repeat.
	 */
	private Store.Message message(int id) {
		return server.state().messages.stream().filter(m -> m.id == id).findFirst().orElse(null);
	}

	@Test
	public void messagesOpenMarksReadThenDeleteTicked() throws Exception {
		login("13800000000");
		MyMsgActivity_ a = Robolectric.buildActivity(MyMsgActivity_.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list);
		// The adapter is set only after the load answers, so the null check must come first;
		// pinning three rows here keeps the positions clicked below stable.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertTrue(visibleTexts(a).contains("请完成实名认证"));

		// Row 0 opens the browser on the message whose URL ends in /Message/3, so that message
		// must sort first; being marked read happens on the server after the page starts, which is
		// why its status 2 is waited for rather than asserted.
		list.performItemClick(null, 0, 0);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").endsWith("/Mobile/Info/Message/3"));
		waitUntil(() -> message(3).status == 2);

		// Edit mode shows the delete bar; a tap with nothing ticked must be refused with a toast
		// before anything is sent.
		viewWithText(a.getWindow().getDecorView(), "编辑").performClick();
		View bar = a.findViewById(R.id.delete_bar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		bar.performClick();
		waitToast("您还未勾选任何选项喔！");
		// Ticking position 1 picks message 2, as the store check below shows; after the delete the
		// list must fall from three rows to two.
		list.performItemClick(null, 1, 1);
		bar.performClick();
		waitToast("删除成功！");
		assertEquals(null, message(2));
		waitUntil(() -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void pointsFromProfileAndHistory() throws Exception {
		login("13900000000");
		Store.User u = server.state().userByPhone("13900000000");
		MyScoreActivity_ a = Robolectric.buildActivity(MyScoreActivity_.class).setup().get();
		// The shown total must equal the store's integral() for this user, and the frozen line is
		// built as the label plus integralFrozen().
		waitUntil(() -> text(a, R.id.jifen).equals(String.valueOf(u.integral())));
		assertEquals("冻结积分：" + u.integralFrozen(), text(a, R.id.dongjie));
		ListView list = (ListView) a.findViewById(R.id.list);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// The last entry of points is the one expected on screen, which fails with an index error
		// if the user has no point rows.
		assertTrue(visibleTexts(list).contains(u.points.get(u.points.size() - 1).mark));

		// the other points screen: the count, then its detail with points in and out
		MyScoreDetailActivity mine = Robolectric.buildActivity(MyScoreDetailActivity.class).setup().get();
		// This screen shows the same total; tapping the detail link starts ScoreDetailActivity,
		// whose rows must equal points.size().
		waitUntil(() -> text(mine, R.id.tv_my_number).equals(String.valueOf(u.integral())));
		mine.findViewById(R.id.tv_number_detail).performClick();
		ScoreDetailActivity detail = start(mine, ScoreDetailActivity.class).get();
		ListView rows = (ListView) detail.findViewById(R.id.my_score_list);
		waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == u.points.size());
		Store.PointRow last = u.points.get(u.points.size() - 1);
		// The label follows the sign: a delta of 30 must read 收入积分:30 and one of -30 支出积分:30,
		// because the number is printed through Math.abs; a delta of 0 falls to the 支出 label in
		// this expression.
		assertTrue(visibleTexts(rows).contains((last.delta > 0 ? "收入积分:" : "支出积分:") + Math.abs(last.delta)));
	}

	@Test
	public void feedbackNeedsTextThenIsStored() throws Exception {
		login("13800000000");
		SimpleConversationActivity_ a = Robolectric.buildActivity(SimpleConversationActivity_.class).setup().get();
		// The contact field is filled with the logged-in phone before anything is typed.
		assertEquals("13800000000", text(a, R.id.email));
		// An empty submit must show the hint toast before text is typed, so nothing is stored for
		// it.
		viewWithText(a.getWindow().getDecorView(), "提交").performClick();
		waitToast("请填写您要提交的意见");
		type(a, R.id.msg, "希望增加更多城市的房源");
		viewWithText(a.getWindow().getDecorView(), "提交").performClick();
		waitToast("意见提交成功");
		// The newest suggestion is read as the list's last element, so the submit is expected to
		// append.
		Store.Suggestion s = server.state().suggestions.get(server.state().suggestions.size() - 1);
		assertEquals("希望增加更多城市的房源", s.content);
		assertEquals("13800000000", s.mobile);
		assertTrue(a.isFinishing());
	}

	@Test
	public void bankCardChecksThenBinds() throws Exception {
		login("13800000000");
		Store.User u = server.state().userByPhone("13800000000");
		// Writing RealName into the user's info before the screen is built is what lets the name
		// arrive from the server, which the next wait checks.
		u.info.put("RealName", "李华");
		BindBankActivity a = Robolectric.buildActivity(BindBankActivity.class).setup().get();
		// the form is filled from the card on the server (none yet: the name only), then emptied
		waitUntil(() -> text(a, R.id.et_name).equals("李华"));
		// Validation runs field by field: empty name, then an ID number of 17 digits, then the
		// bank region, so each later error shows only after the earlier fields pass.
		type(a, R.id.et_name, "");
		View save = a.findViewById(R.id.btn_save);
		save.performClick();
		waitToast("真实姓名不能为空");
		type(a, R.id.et_name, "李华");
		type(a, R.id.et_card, "42010619900307123");
		save.performClick();
		waitToast("身份证号格式不正确");
		type(a, R.id.et_card, "420106199003071238");
		// checks only: a tap is repeated until its answer shows
		waitUntil(() -> {
			save.performClick();
			return "开户行所在地区不能为空".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		});
		type(a, R.id.et_bank_location, "湖北武汉");
		type(a, R.id.et_full_name, "中国银行武汉分行");
		a.findViewById(R.id.ib_select_bank).performClick();
		((android.widget.AdapterView.OnItemClickListener) a).onItemClick(null, null, 0, 0);
		assertEquals("------中国银行------", text(a, R.id.et_bank_name));
		type(a, R.id.et_bank_num, "6216600000001234");
		// The second number differs in its last digit, which must be refused before saving.
		type(a, R.id.et_bank_num2, "6216600000001235");
		save.performClick();
		waitToast("两个银行卡号码不一致");
		type(a, R.id.et_bank_num2, "6216600000001234");
		save.performClick();
		// The save is asynchronous, so the wait is on RewardAccount; RewardAccountBank and
		// RealName are written in the same request.
		waitUntil(() -> "6216600000001234".equals(u.info.get("RewardAccount")));
		assertEquals("中国银行", u.info.get("RewardAccountBank"));
		assertEquals("李华", u.info.get("RealName"));
		waitUntil(a::isFinishing);

		// opened again, the form shows the bound card
		BindBankActivity again = Robolectric.buildActivity(BindBankActivity.class).setup().get();
		// A fresh screen must read the bound card back from the server, including the branch typed
		// earlier.
		waitUntil(() -> text(again, R.id.et_bank_num).equals("6216600000001234"));
		assertEquals("中国银行武汉分行", text(again, R.id.et_full_name));
	}

	@Test
	public void profileFormStoresTheProfile() throws Exception {
		login("13900000000");
		Store.User u = server.state().userByPhone("13900000000");
		// This stored Gender value is what makes rb_bm checked when the form loads.
		u.info.put("Gender", 4);
		ModifyPersonInfo a = Robolectric.buildActivity(ModifyPersonInfo.class).setup().get();
		// The email comes from the user's stored profile, so its arrival marks the form as loaded.
		waitUntil(() -> text(a, R.id.ed_mail).equals("demo@example.com"));
		// a stored 保密 is shown as 保密
		assertTrue(((RadioButton) a.findViewById(R.id.rb_bm)).isChecked());
		type(a, R.id.ed_mail, "zm@example.com");
		type(a, R.id.ed_address, "武汉市洪山区珞瑜路1号");
		// Choosing rb_w saves Gender as 2, and RealName must come back unchanged although the form
		// never edited it.
		a.findViewById(R.id.rb_w).performClick();
		a.findViewById(R.id.btn_modify_ok).performClick();
		waitToast("更新用户信息成功");
		assertEquals(java.util.Arrays.asList("zm@example.com", "武汉市洪山区珞瑜路1号", 2, "张明"),
				java.util.Arrays.asList(u.info.get("Email"), u.info.get("Address"), u.info.get("Gender"), u.info.get("RealName")));

		// opened with the profile as an extra: the pay account goes back as it was
		u.info.put("PayAccount", "zm@alipay.com");
		// The profile here is passed as the UserInfo extra instead of being fetched; saving it
		// without edits must leave the stored PayAccount as it was.
		UserInfo given = new UserInfo();
		given.setRealName("张明");
		given.setIdentityNo("420106199003071238");
		given.setEmail("zm@example.com");
		given.setPayAccount("zm@alipay.com");
		ModifyPersonInfo b = Robolectric.buildActivity(ModifyPersonInfo.class, new Intent().putExtra("UserInfo", given)).setup().get();
		b.findViewById(R.id.btn_modify_ok).performClick();
		waitUntil(b::isFinishing);
		assertEquals("zm@alipay.com", u.info.get("PayAccount"));
	}

	@Test
	public void rewardClaimAddsPoints() throws Exception {
		login("13900000000");
		Store.User u = server.state().userByPhone("13900000000");
		// Taken before the screen loads, so the later +100 check measures only the claim.
		int before = u.integral();
		MyAccountRewardActivity_ a = Robolectric.buildActivity(MyAccountRewardActivity_.class).setup().get();
		ListView all = (ListView) a.findViewById(R.id.list);
		// Four rewards must show, one for each of the four status texts asserted next.
		waitUntil(() -> all.getAdapter() != null && all.getAdapter().getCount() == 4);
		List<String> texts = visibleTexts(all);
		assertTrue(texts.containsAll(java.util.Arrays.asList("待领取", "领取奖励", "已领取", "已失效")));
		// Only one reward carries the claim button, so the first view with that text is the one
		// clicked.
		viewWithText(all, "领取奖励").performClick();
		waitToast("领取成功");
		// the list reloads: the claimed reward shows 已领取 (and no answer is left to land after the test)
		waitUntil(() -> !visibleTexts(all).contains("领取奖励"));
		// The claim must set the first award's status to 3 and add 100 to the user's integral().
		assertEquals(3, u.awards.get(0).status);
		assertEquals(before + 100, u.integral());
	}

	@Test
	public void settingsOpenHelpThenLogOutAfterConfirm() throws Exception {
		login("13800000000");
		SettingActivity_ a = Robolectric.buildActivity(SettingActivity_.class).setup().get();
		a.findViewById(R.id.sybz).performClick();
		CommonIssueActivity help = start(a, CommonIssueActivity.class).get();
		ListView list = (ListView) help.findViewById(R.id.common_issue);
		// The help list must show one row per question in the store.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == server.state().questions.size());
		shadowOf(list).performItemClick(0);
		Intent page = shadowOf(help).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), page.getComponent().getClassName());
		// Row 0 opens the browser titled with the first question's title.
		assertEquals(server.state().questions.get(0).title, page.getStringExtra("title"));

		// Logging out needs the confirmation; afterwards isLogin() is false and the stored account
		// is the empty string.
		a.findViewById(R.id.btn_logout).performClick();
		confirm();
		waitUntil(() -> !AppPreference.I().isLogin());
		assertEquals("", AppPreference.I().getAccount());
		// Settings must start the login screen and finish itself.
		start(a, LoginActivity.class);
		assertTrue(a.isFinishing());
	}

	@Test
	public void avatarPickedCroppedThenUploaded() throws Exception {
		login("13800000000");
		ChangePicActivity_ a = Robolectric.buildActivity(ChangePicActivity_.class).setup().get();
		a.findViewById(R.id.ll_pickfrom_xc).performClick();
		// The gallery is asked through ACTION_PICK for a result; the crop request starts only
		// after that result is received.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A 150 by 150 bitmap is returned in the data extra, the way the crop result is read back.
		Bitmap face = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", face));
		waitToast("头像修改成功！");
		// ProfilePhoto holds a URL; its part from /Upload, lower-cased, is the key into the
		// store's files, and a non-empty byte array means the upload arrived.
		String url = (String) server.state().userByPhone("13800000000").info.get("ProfilePhoto");
		assertTrue(server.state().files.get(url.substring(url.indexOf("/Upload")).toLowerCase()).length > 0);
		waitUntil(a::isFinishing);
	}

	@Test
	public void avatarCameraCancelledCropsNoOldPhoto() throws Exception {
		// External storage must report mounted for the screen to use the shared photo path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the photo of an earlier shot is still there
		File old = new File(Environment.getExternalStorageDirectory(), "newpic.jpg");
		old.getParentFile().mkdirs();
		// Three bytes are enough for the leftover photo to exist at the path the camera would
		// write.
		Files.write(old.toPath(), new byte[] { 1, 2, 3 });
		ChangePicActivity_ a = Robolectric.buildActivity(ChangePicActivity_.class).setup().get();
		// the camera (which a test cannot start) comes back cancelled
		a.onActivityResult(ChangePicActivity_.REQUEST_CODE_CAPTURE_CAMEIA, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(a).getNextStartedActivityForResult());
	}

	@Test
	public void olderMessageListOpensDetailAndMarksRead() throws Exception {
		login("13800000000");
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.message_list);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// reduce((x, y) -> y) keeps the last message of this user in store order, the newest,
		// expected as row 0; get() throws if the user has none.
		Store.Message newest = server.state().messages.stream().filter(m -> m.user.equals("13800000000")).reduce((x, y) -> y).get();
		assertTrue(visibleTexts(list).contains(newest.title));
		shadowOf(list).performItemClick(0);
		MessageDetailActivity detail = start(a, MessageDetailActivity.class).get();
		waitUntil(() -> text(detail, R.id.tv_content).equals(newest.content));
		assertEquals(newest.title, text(detail, R.id.tv_title));
		// Opening the detail must set the message's status to 2 in the store.
		assertEquals(2, newest.status);
	}

	@Test
	public void forgottenPasswordSetWithTheSmsCode() throws Exception {
		// The code is issued in the store for this phone and purpose, so no SMS step is needed;
		// the screen receives it and the user name as extras.
		String code = server.state().sendCode("13800000000", "findpassword");
		ModifyForgetPwdActivity a = Robolectric.buildActivity(ModifyForgetPwdActivity.class,
				new Intent().putExtra("Code", code).putExtra("UserName", "13800000000")).setup().get();
		type(a, R.id.et_newpwd, "newpass9");
		type(a, R.id.et_comfirpwd, "newpass9");
		a.findViewById(R.id.btn_login).performClick();
		waitUntil(a::isFinishing);
		// The new password is checked against the stored hash through passwordMatches rather than
		// by comparing strings.
		assertTrue(Store.passwordMatches(server.state().userByPhone("13800000000").password, "newpass9"));
	}

	@Test
	public void promotionsFromTheServerOpenTheirPage() throws Exception {
		// No login: promotions must load for a visitor, one row per activity in the store.
		PromotionsActivity_ a = Robolectric.buildActivity(PromotionsActivity_.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.list);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == server.state().activities.size());
		List<String> texts = visibleTexts(list);
		assertTrue(texts.containsAll(java.util.Arrays.asList("进行中", "即将开始", "活动详情:" + server.state().activities.get(0).text)));
		list.getChildAt(0).performClick();
		// The first row opens /Mobile/Activity/1 on the server's base URL, started for a result.
		assertEquals(server.baseUrl() + "/Mobile/Activity/1", shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("url"));
	}

	@Test
	public void officialNoticesFromSettings() throws Exception {
		// No login: the notices list is reachable from settings for a visitor.
		SettingActivity_ a = Robolectric.buildActivity(SettingActivity_.class).setup().get();
		a.findViewById(R.id.gfgg).performClick();
		AnnouncementActivity_ notices = start(a, AnnouncementActivity_.class).get();
		ListView list = (ListView) notices.findViewById(R.id.list);
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == server.state().notices.size());
		assertTrue(visibleTexts(list).contains(server.state().notices.get(0).title));
	}

	@Test
	public void updateCheckOffersAVersionWithATwoDigitPart() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A plain string comparison would rank 1.10.0 below 1.9.0 because '1' sorts before '9';
		// the update dialog must still appear, so the parts are expected to be compared as
		// numbers, 10 above 9.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.9.0";
		server.state().publishApp("1.10.0", false, "可选更新");
		SettingActivity_ a = Robolectric.buildActivity(SettingActivity_.class).setup().get();
		a.findViewById(R.id.bbgx).performClick();
		// The check answers asynchronously, so the dialog is awaited before its message is read.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("发现新版本，是否马上更新？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void shareTheAppFromSettings() throws Exception {
		SettingActivity_ a = Robolectric.buildActivity(SettingActivity_.class).setup().get();
		a.findViewById(R.id.fxapp).performClick();
		InviteFriendDialog share = start(a, InviteFriendDialog.class).get();
		share.findViewById(R.id.xlwb).performClick();
		waitToast("分享成功");
		// The shared text is read from the platform object's shared params after the success
		// toast.
		String text = (String) ShareSDK.getPlatform(SinaWeibo.NAME).getSharedParams().get("text");
		assertTrue(text.startsWith("我最近在使用小房东APP"));
	}

	@Test
	public void companyIntroTabLoadsTheSite() throws Exception {
		IntroduceActivity a = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
		a.findViewById(R.id.r_3h).performClick();
		// The r_3h tab loads the server's base URL with a trailing slash into the web view.
		assertEquals(server.baseUrl() + "/", shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl());
	}
}
