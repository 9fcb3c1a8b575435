/*
 * Shows one funding plan, chosen by the int "id" intent extra, which defaults to 0 when absent.
 * onCreate binds the views in initView, then asks PlanDetailManager for the plan; a non-null
 * result is kept in planDetail and rendered by setPlanDetailView. The title's right button adds
 * the plan to the user's collection through CreateCollectionManager, sending the user to
 * LoginActivity first if not logged in. onClick opens the plan's detail page in BrowserActivity
 * or, for a logged-in user and an unfinished plan, passes the plan on to SupportPlanActivity.
 */
package com.ixvenor.zcf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvenor.zcf.module.home.LoginActivity;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.base.OldActivityBase;
import com.ixvenor.zcf.bean.PlanDetail;
import com.ixvenor.zcf.manager.AbstractWebLoadManager;
import com.ixvenor.zcf.manager.CreateCollectionManager;
import com.ixvenor.zcf.manager.PlanDetailManager;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.ZrzbUtils;
import com.ixvenor.zcf.views.ComTitleView;
import com.ixvenor.zcf.views.CountdownView;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class PlanDetailActivity extends OldActivityBase implements View.OnClickListener {


    private ImageButton iv_pic;
    private TextView tv_title;
    private CountdownView tv_left_days;
    private TextView tv_total_copies;
    private TextView tv_left_copies;
    private TextView tv_per_money;
    private TextView tv_amount;
    private TextView tv_pb;
    private ProgressBar pb;
    private Button bt;
    private TextView tv_zc_target;
    private TextView zcf_deadtime;
    private TextView zcf_return_period;
    private TextView zcf_return_money;
    private TextView zcf_way;
    private TextView zcf_type;
    private PlanDetail planDetail;
    private ComTitleView comTitleView;
    /**
     * Plan id from the intent. It drives the fetch and the collection request, and it is written
     * back into planDetail before the plan goes to SupportPlanActivity.
     */
    private int id;
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_detail);
        userName = AppPreference.I().getAccount();
        // Adds this screen to the shared list UIHelper.activities.
        UIHelper.activities.add(PlanDetailActivity.this);
        id = getIntent().getIntExtra("id", 0);
        // initView must run before loadData, because the load callback writes into the views that
        // initView binds.
        initView();
        loadData(id);
    }

    private void loadData(int id) {

        PlanDetailManager p = new PlanDetailManager();
        p.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<PlanDetail>() {

            @Override
            public void OnStart() {

                UIHelper.showDialog(PlanDetailActivity.this);
            }

            @Override
            public void OnError(String error) {

                if (!TextUtils.isEmpty(error)) {
                    UIHelper.dismissDialog();
                    UIHelper.showToast(PlanDetailActivity.this, ZrzbUtils.paserError(error));
                }
            }

            @Override
            public void OnSucceed() {

                UIHelper.dismissDialog();
            }

            @Override
            public void OnEnd(PlanDetail planDetail) {

                UIHelper.dismissDialog();
                // A null plan leaves the screen as laid out and planDetail unchanged, so later
                // clicks see the earlier value, which is null on the first load.
                if (planDetail != null) {
                    PlanDetailActivity.this.planDetail = planDetail;
                    setPlanDetailView(PlanDetailActivity.this.planDetail);

                }

            }

            @Override
            public void OnRequestEnd() {

            }
        });


        p.loadPlanDetail(id);

    }

    private void initView() {

        this.comTitleView = (ComTitleView) findViewById(R.id.main_title);
        comTitleView.setOnRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Collecting needs a login. Without one a toast is shown, LoginActivity opens and
                // nothing is collected.
                if (!AppPreference.I().isLogin()) {
                    UIHelper.showToast(getBaseContext(), R.string.zcf_please_login);
                    Intent loginIntent = new Intent(PlanDetailActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    addCollect();
                }
            }
        });
        iv_pic = (ImageButton) findViewById(R.id.iv_pic);
        bt = (Button) findViewById(R.id.bt);
        pb = (ProgressBar) findViewById(R.id.pb);
        tv_left_days = (CountdownView) findViewById(R.id.tv_left_days);
        tv_per_money = (TextView) findViewById(R.id.tv_per_money);
        tv_total_copies = (TextView) findViewById(R.id.tv_total_copies);
        tv_left_copies = (TextView) findViewById(R.id.tv_left_copies);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        tv_pb = (TextView) findViewById(R.id.tv_pb);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_zc_target = (TextView) findViewById(R.id.tv_zc_target);
        zcf_deadtime = (TextView) findViewById(R.id.zcf_deadtime);
        zcf_return_period = (TextView) findViewById(R.id.zcf_return_period);
        zcf_return_money = (TextView) findViewById(R.id.zcf_return_money);
        zcf_way = (TextView) findViewById(R.id.zcf_way);
        zcf_type = (TextView) findViewById(R.id.zcf_type);

    }

    private void addCollect() {
        CreateCollectionManager c = new CreateCollectionManager();
        c.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<String>() {
            @Override
            public void OnStart() {

                UIHelper.showDialog(PlanDetailActivity.this);
            }

            @Override
            public void OnError(String error) {

                if (!TextUtils.isEmpty(error)) {
                    UIHelper.dismissDialog();
                    // The map ties the status code 409 to its own message and is handed to
                    // paserError together with the error text.
                    Map<String, String> errorMap = new HashMap<>();

                    errorMap.put("409", "重复添加收藏");
                    UIHelper.showToast(getBaseContext(), ZrzbUtils.paserError(error, errorMap));
                }
            }

            @Override
            public void OnSucceed() {

                UIHelper.dismissDialog();
                UIHelper.showToast(getBaseContext(), R.string.zcf_add_collect_successed);
            }

            @Override
            public void OnEnd(String s) {

            }

            @Override
            public void OnRequestEnd() {

            }
        });
        // The request pairs the stored account name with the plan id from the intent.
        c.createCollection(userName, id);
    }

    private void setPlanDetailView(PlanDetail planDetail) {
        tv_title.setText(planDetail.getName());
        ImageLoader.getInstance().displayImage(planDetail.getImageUrl(), iv_pic, AppContext.defaultOptions());
        // The remaining time is multiplied by 1000L to give milliseconds, and the long literal
        // makes the product long; 86400 becomes 86,400,000.
        tv_left_days.setCountdownTime(planDetail.getRemainingTime() * 1000L);
        // Unit price, supported amount and target total are cast to int before display, so 99.9
        // shows as "99元".
        tv_per_money.setText(((int) planDetail.getUnitPrice()) + "元");
        tv_total_copies.setText(planDetail.getTotalCount() + "份");
        tv_left_copies.setText(planDetail.getRemainCount() + "份");
        tv_amount.setText(((int) planDetail.getSupportAmount()) + "");
        tv_pb.setText(planDetail.getPercentage() + "%");
        zcf_way.setText(planDetail.getSecurityType());
        // Only the status "progressing" gets the yellow background. Any other status, including
        // null, gets grey with a 14sp black label; putting the constant first keeps a null status
        // from throwing.
        if ("progressing".equals(planDetail.getStatus())) {
            bt.setBackgroundResource(R.color.zcf_yellow);
            bt.setText("投标中");
            bt.setVisibility(View.VISIBLE);
        } else {
            bt.setBackgroundResource(R.color.zcf_bg_grey);
            bt.setText("已结束");
            bt.setTextSize(14f);
            bt.setTextColor(getResources().getColor(R.color.zcf_black));
        }
        pb.setProgress(planDetail.getPercentage());
        tv_zc_target.setText(((int) planDetail.getTotalAmount()) + "元");
        // The end time is the server's current time plus the remaining time, both treated as
        // seconds as the *1000L shows. For example, 1000 plus 500 gives 1500, which is formatted
        // from 1,500,000 ms.
        long endTime = planDetail.getServerCurrentTime() + planDetail.getRemainingTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
        zcf_deadtime.setText(format.format(endTime * 1000L));
        zcf_return_period.setText(planDetail.getDays() + "天");
        zcf_return_money.setText(planDetail.getAnnualYield() + "%/年");
        zcf_type.setText(planDetail.getRewardType());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_pic:
                Intent i = new Intent(PlanDetailActivity.this, BrowserActivity.class);
                i.putExtra("url", planDetail.getDetailUrl());
                i.putExtra("title", "项目详情");
                startActivity(i);
                break;
            case R.id.btn_my_support:
                //您还没有登录，请先登陆
                if (!AppPreference.I().isLogin()) {
                    UIHelper.showToast(getBaseContext(), R.string.zcf_please_login);
                    Intent loginIntent = new Intent(PlanDetailActivity.this, LoginActivity.class);
                    startActivity(loginIntent);
                } else {
                    if (planDetail != null) {
                        // A plan marked "finished" stops here with a toast, and any other status
                        // goes on. Nothing happens if the plan has not loaded yet.
                        if ("finished".equals(planDetail.getStatus())) {
                            UIHelper.showToast(getApplicationContext(), "凑钱买房计划已结束");
                            return;
                        }
                        //前往支持计划
                        Intent intent = new Intent(PlanDetailActivity.this, SupportPlanActivity.class);
                        // The id from the intent is written into planDetail before the plan
                        // travels as an extra keyed by the class's simple name, "PlanDetail".
                        planDetail.setId(id);
                        intent.putExtra(PlanDetail.class.getSimpleName(), planDetail);
                        startActivity(intent);
                    }
                }
                break;

        }
    }
}
