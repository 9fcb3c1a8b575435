package com.ixvenor.zcf.module.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.ixvenor.zcf.AppTestBase;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.home.HomeFundActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import stubserver.Store;

import static org.robolectric.Shadows.shadowOf;

/** Logs the demo user in and walks from the home screen's tab 个人中心 (PersonCenterActivity). */
public abstract class CenterTestBase extends AppTestBase {
	protected Store.User demo;

	protected void login() throws Exception {
		demo = server.state().userByPhone("13800000000");
		login(demo.phone);
	}

	/** Verified real name (and optionally a bound card) in the server's state. */
	protected void verify(boolean withCard) {
		demo.info.put("RealName", "张三");
		demo.info.put("IdentityNo", "420102199003071232");
		if (withCard) {
			demo.info.put("RewardAccountBank", "招商银行");
			demo.info.put("RewardAccount", "6225880212345678");
			demo.info.put("RewardAccountName", "招商银行武汉分行");
		}
	}

	/** Home → tab 个人中心, then a tap on the item; returns the home screen. */
	protected HomeFundActivity tapInCenter(int itemId) throws Exception {
		HomeFundActivity home = Robolectric.buildActivity(HomeFundActivity.class).setup().get();
		home.findViewById(R.id.id_tab_bottom_wode).performClick();
		waitUntil(() -> home.findViewById(itemId) != null && home.findViewById(itemId).isShown());
		home.findViewById(itemId).performClick();
		return home;
	}

	/** Taps the visible TextView with this text (a title bar button). */
	protected static void tap(View root, String text) {
		View v = viewWithText(root, text);
		if (v == null) {
			throw new AssertionError("no view with text " + text);
		}
		click(v);
	}

	/** Clicks after clearing the toasts shown so far. */
	protected static void click(View v) {
		ShadowToast.reset();
		v.performClick();
	}

	/** Taps a picture view, chooses 从相册选择 and answers with that many 400x300 pictures from the gallery. */
	protected static void pickPictures(Activity a, View target, int count) throws Exception {
		target.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		Intent data = new Intent();
		for (int i = 0; i < count; i++) {
			File picture = new File(a.getCacheDir(), "picked" + i + ".png");
			ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", picture);
			if (count == 1) {
				data.setData(Uri.fromFile(picture));
			} else if (i == 0) {
				data.setClipData(ClipData.newRawUri("", Uri.fromFile(picture)));
			} else {
				data.getClipData().addItem(new ClipData.Item(Uri.fromFile(picture)));
			}
		}
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, data);
	}

	/** Types each text into the view whose id comes before it: fill(a, R.id.x, "1", R.id.y, "2"). */
	protected static void fill(Activity a, Object... idsAndTexts) {
		for (int i = 0; i < idsAndTexts.length; i += 2) {
			type(a, (Integer) idsAndTexts[i], (String) idsAndTexts[i + 1]);
		}
	}

	/** Fills the three fields, taps 提交 in the title bar and waits for the toast. */
	protected static void submit(Activity a, int[] ids, String old, String next, String confirm, String toast) throws Exception {
		fill(a, ids[0], old, ids[1], next, ids[2], confirm);
		tap(a.getWindow().getDecorView(), "提交");
		waitToast(toast);
	}

	/** Taps a field that offers a choice (utils.UiBuilder) and picks the row. */
	protected static void choose(View field, int row) {
		field.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((ListView) dialog.findViewById(R.id.mListView)).performItemClick(null, row, row);
	}
}
