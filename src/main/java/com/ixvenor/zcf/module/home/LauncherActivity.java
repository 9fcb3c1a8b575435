/*
 * Runs the splash screen: it hides the title, asks for location permission on API 23 and later,
 * records the app version code, starts Baidu push and shows two launcher images. It then checks
 * for an update, and the result decides whether a three-second delay is scheduled. After the delay
 * a login with stored credentials runs, and whatever its outcome, the app moves on. On the first
 * run it goes to the guide, otherwise to HomeFundActivity. The launcher finishes itself once it
 * has started the next screen.
 */
package com.ixvenor.zcf.module.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.utils.ImageLoader;

import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.AppData;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.http.AccessCtrl;
import com.ixvenor.zcf.core.push.BaiduPushManager;
import com.ixvenor.zcf.utils.ClientInfo;
import com.ixvenor.zcf.utils.UIHelper;

public class LauncherActivity extends CustomTitleActivity {

    private ImageView launcher_pic;
    private ImageView launcher_pic2;

    @Override
    protected int getLayoutResId() {
        return R.layout.home_activity_launcher;
    }

    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);
        title.setVisibility(View.GONE);

        // Runtime permissions start at API 23. Only a missing coarse location grant triggers a
        // request, which asks for both coarse and fine location with request code 1.
        if (Build.VERSION.SDK_INT >= 23) {
            //判断是否授权   如果返回的是0,则说明已经授权 ( PackageManager.PERMISSION_GRANTED = 0)
            int hasCallPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (hasCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                //没有授权，编写申请权限代码
                ActivityCompat.requestPermissions(LauncherActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        }
        AppData.upgradeVersionData(ClientInfo.App.getVersionCode());
        BaiduPushManager.startWork(AppContext.I);
        launcher_pic = (ImageView) findViewById(R.id.launcher_pic);
        launcher_pic2 = (ImageView) findViewById(R.id.launcher_pic2);

        launcher_pic.setImageResource(R.mipmap.launcher_1);
        launcher_pic2.setImageResource(R.mipmap.launcher_2);
        updateVer();
    }

    //检查版本号
    private void updateVer() {
        UpdateManager updateManager = new UpdateManager(this);
        updateManager.checkUpdate(new UpdateManager.UpdateListener() {
            @Override
            public void onLoadFaild(JsonObject param) {
                // A failed version check shows a toast. The delayed login and navigation are
                // still scheduled on this path.
                UIHelper.showToast(LauncherActivity.this, "无法获取最新版本信息！");
                delayed3000ms();
            }

            @Override
            public void onLoadSucess(boolean verChanged, JsonObject updateInfo) {
                // Both images load from the URL in the update info, and the bundled launcher
                // drawables are passed as the image to use otherwise.
                String mUrl = updateInfo.optString(UpdateManager.UpdateInfo.Url, "");
                ImageLoader.displayImage(mUrl, launcher_pic, R.mipmap.launcher_1);
                ImageLoader.displayImage(mUrl, launcher_pic2, R.mipmap.launcher_2);
                // Only an unchanged version moves on to login; when the version changed, this
                // listener schedules nothing further.
                if (!verChanged) {
                    delayed3000ms();
                }
            }
        });
    }


    /**
     * The runnable is posted on the image view, so it runs on the main thread after 3000 ms.
     */
    private void delayed3000ms() {
        launcher_pic.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Left with Back during the delay: nothing more opens.
                if (!isFinishing()) {
                    autoLogin();
                }
            }
        }, 3000);
    }

    /**
     * Logs in with the stored user and password, passing true for auto-login. nextUI runs on
     * success and failure alike, and only success shows a toast.
     */
    private void autoLogin() {
        AccessCtrl.login(AccessCtrl.getUser(), AccessCtrl.getPassword(), true, new AccessCtrl.LoginResponse() {
            @Override
            public void onCompleted(boolean isSuccess, String msg) {
                if (isSuccess) {
                    UIHelper.showToast(LauncherActivity.this, "自动登录成功");
                }
                nextUI();
            }
        });
    }

    private void nextUI() {
        // The guide flag defaults to true, so the first run clears it and then opens the guide;
        // every later run goes straight to HomeFundActivity.
        if (AppData.getBoolean("zoren.zcf.user.guide", true)) {
            AppData.putBoolean("zoren.zcf.user.guide", false);
            startActivity(new Intent(LauncherActivity.this, GuideActivity.class));
        } else {
            startActivity(new Intent(LauncherActivity.this, HomeFundActivity.class));
        }
        // Finishing takes the launcher out of the back stack, so Back from the next screen does
        // not return here.
        finish();
    }
}
