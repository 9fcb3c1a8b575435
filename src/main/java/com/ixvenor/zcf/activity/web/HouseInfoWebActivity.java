/*
 * Shows a house's web detail page in WebViewFragment_ and adds three actions for the HouseSummary
 * passed as "data". The call action loads the agent once through GetAgentInfoFromHouse and caches
 * both the agent and its dialog. The follow action requires a login and then posts
 * AddHouseCollectionReader with the user name and planId. The share action builds a message from
 * the summary and opens InviteFriendDialog. planId is the shared key, and both the follow and
 * share actions do nothing when it is empty.
 */
package com.ixvenor.zcf.activity.web;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalronor.reader.base.ConnectionTast;
import com.jalronor.reader.base.ReaderBase;
import com.jalronor.reader.base.ReaderCallBack;
import com.jalronor.utils.Judge;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.activity.InviteFriendDialog;
import com.ixvenor.zcf.module.home.LoginActivity;
import com.ixvenor.zcf.annotations.AnnotaionActivityBase;
import com.ixvenor.zcf.bean.HouseSummary;
import com.ixvenor.zcf.bean.SimpleAgentInfo;
import com.ixvenor.zcf.dialog.AgentInfoDialog;
import com.ixvenor.zcf.fragment.WebViewFragment_;
import com.ixvenor.zcf.reader.AddHouseCollectionReader;
import com.ixvenor.zcf.reader.GetAgentInfoFromHouse;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 房源信息
 * 
 */
@EActivity
public class HouseInfoWebActivity extends AnnotaionActivityBase {

    @ViewById
    View call;
    @ViewById
    TextView guanzhu, share;
    private HouseSummary data;
    public String planId;
    AgentInfoDialog dialog;
    SimpleAgentInfo info;

    @Override
    protected void afterView() {

        data = (HouseSummary) getIntent().getSerializableExtra("data");
        // Appending "" turns the numeric Id into the String form that the readers and the Judge
        // checks use.
        planId = data.Id + "";
        title.init(true, "房屋详情");
        fragment = new WebViewFragment_();
        replace(R.id.content, fragment);

    }

    @Click
    public void callClicked() {
        // The first tap only starts the request, and the callback shows the dialog. Later taps
        // reuse the cached info and dialog with no new request.
        if (info == null)
            getAgentInfo();
        else {
            if (dialog == null)
                dialog = new AgentInfoDialog(this, R.style.MyDialog);
            dialog.show(info);
        }
    }

    @Click
    public void guanzhuClicked() {
        if (Judge.StringNotNull(planId)) {
            // When not logged in, this opens the login screen and stops. The user has to tap again
            // after logging in.
            if (!AppPreference.I().isLogin()) {
                toast("请先登录");
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                return;
            }
            new ConnectionTast(this).excute(new AddHouseCollectionReader(getUserName(), planId), new ReaderCallBack() {

                @Override
                public void doSuccess(ReaderBase reader) {
                    toast("收藏成功");

                }
            });
        }
    }

    @Click
    public void shareClicked() {
        if (Judge.StringNotNull(planId)) {
            Intent intent = new Intent(this, InviteFriendDialog.class);
            intent.putExtra("isFromDetail", true);
            // The total is divided by 10000 in float so it reads in 万元. For example, 1250000 gives
            // "总价125.0万元".
            intent.putExtra("fMsg", data.Address + " " + data.Location + " " + data.Proportion + "平米"
                    + " 总价" + (data.Total / (float) 10000)
                    + "万元");
            intent.putExtra("fTitle", data.Title);
            intent.putExtra("fTitleUrl", data.DetailUrl);
            startActivity(intent);
        }
    }

    @Override
    public int getViewId() {
        return R.layout.activity_house_info_web;
    }

    protected WebViewFragment_ fragment;

    @Override
    public void onBackPressed() {
        // Lets the web fragment handle back first. The activity closes only when the fragment
        // returns true or is not yet set.
        if (null == fragment || fragment.onBackPressed())
            super.onBackPressed();
    }

    public void getAgentInfo() {
        new ConnectionTast(this).excute(new GetAgentInfoFromHouse(planId), new ReaderCallBack() {

            @Override
            public void doSuccess(ReaderBase reader) {
                GetAgentInfoFromHouse re = (GetAgentInfoFromHouse) reader;
                // A null agent leaves info null, so the next tap on call sends the request again.
                info = re.getAgent();
                if (info != null) {
                    if (dialog == null)
                        dialog = new AgentInfoDialog(HouseInfoWebActivity.this, R.style.MyDialog);
                    dialog.show(info);
                }
            }
        });
    }

}
