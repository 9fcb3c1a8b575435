/*
 * Hosts three bottom tabs on one screen, each backed by a fragment placed in the id_content
 * container and reused once created. A tab click, or the "tab" extra at start-up, goes to
 * setTabSelection. That method hides every existing fragment, adds or shows the chosen one, and
 * sets up the shared title bar for it, all in one transaction. The three fragment fields are the
 * state shared between these steps, and after a restart they are looked up again by tag. The
 * statistics and more menus on the first tab toggle views that are handed in through setView1,
 * setView2 and setView3.
 */
package com.ixvenor.zcf.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.module.about.ActivitySettings;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.module.plan.FragmentPlanHome;
import com.ixvenor.zcf.module.settings.PersonCenterActivity;
import com.ixvenor.zcf.module.trade.EquityBuyHomeActivity;
import com.ixvenor.zcf.utils.UrlHelp;

public class HomeFundActivity extends CustomTitleActivity implements View.OnClickListener {

    /**
     * Bottom tab buttons; onClick maps them to indexes 0, 1 and 2 in this order.
     */
    private LinearLayout mTabBtnZhong;
    private LinearLayout mTabBtnZhuan;
    private LinearLayout mTabBtnWo;

    /**
     * Each fragment is created lazily on first selection, so null means that tab has not been
     * shown in this instance.
     */
    private FragmentPlanHome mZhong;
    private EquityBuyHomeActivity mTransfer;
    private PersonCenterActivity mCenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_fund);
        // The fragment manager restores added fragments itself, so the fields are bound again by
        // the tags used in setTabSelection; otherwise a later selection would see null and add a
        // second copy.
        if (savedInstanceState != null) {
            mZhong = (FragmentPlanHome) getSupportFragmentManager().findFragmentByTag("tab_zhong");
            mTransfer = (EquityBuyHomeActivity) getSupportFragmentManager().findFragmentByTag("tab_transfer");
            mCenter = (PersonCenterActivity) getSupportFragmentManager().findFragmentByTag("tab_center");
        }
        initViews();
    }

    private void initViews() {
        mTabBtnZhong = (LinearLayout) findViewById(R.id.id_tab_bottom_zhongchou);
        mTabBtnZhuan = (LinearLayout) findViewById(R.id.id_tab_bottom_zhuanrang);
        mTabBtnWo = (LinearLayout) findViewById(R.id.id_tab_bottom_wode);
        mTabBtnZhong.setOnClickListener(this);
        mTabBtnZhuan.setOnClickListener(this);
        mTabBtnWo.setOnClickListener(this);
        // The tab named by the extra "tab" (0 without it) is the one shown when the screen opens.
        setTabSelection(getIntent().getIntExtra("tab", 0));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_tab_bottom_zhongchou:
                setTabSelection(0);
                break;
            case R.id.id_tab_bottom_zhuanrang:
                setTabSelection(1);
                break;
            case R.id.id_tab_bottom_wode:
                setTabSelection(2);
                break;
        }
    }

    /**
     * Index 0, 1 or 2 picks the tab; any other value only hides all fragments and commits, leaving
     * the title as it was.
     */
    private void setTabSelection(int index) {
        // 开启一个Fragment事务
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        switch (index) {
            case 0:
                if (mZhong == null) {
                    mZhong = new FragmentPlanHome();
                    transaction.add(R.id.id_content, mZhong, "tab_zhong");
                } else {
                    transaction.show(mZhong);
                }
                // One listener serves both title icons. The dropdown is set from the chosen menu's
                // visibility before that menu changes, so both end in the same state: if
                // statisticsMenu was VISIBLE, both become GONE; if it was GONE, both become
                // VISIBLE. The other menu is closed in either branch.
                View.OnClickListener menuClickListener;
                menuClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.mipmap.ic_statistics_1) {
                            dropdownView.setVisibility(statisticsMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                            statisticsMenu.setVisibility(statisticsMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                            moreMenu.setVisibility(View.GONE);
                        } else {
                            dropdownView.setVisibility(moreMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                            moreMenu.setVisibility(moreMenu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                            statisticsMenu.setVisibility(View.GONE);
                        }
                    }
                };
                title.init("众筹", false, R.mipmap.ic_statistics_1, R.mipmap.ic_more_1, menuClickListener, menuClickListener);
                break;
            case 1:
                if (mTransfer == null) {
                    mTransfer = new EquityBuyHomeActivity();
                    transaction.add(R.id.id_content, mTransfer, "tab_transfer");
                } else {
                    transaction.show(mTransfer);
                }
                // The right icon opens the transfer rules page in BrowserActivity, at the info URL
                // that UrlHelp builds for id 100.
                title.init("权益转让", false, R.mipmap.ic_rule_white, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BrowserActivity.startSelf(HomeFundActivity.this, "权益装让规则", UrlHelp.getInfoUrl(100));
                    }
                });
                break;
            case 2:
                if (mCenter == null) {
                    mCenter = new PersonCenterActivity();
                    transaction.add(R.id.id_content, mCenter, "tab_center");
                } else {
                    transaction.show(mCenter);
                }
                // The right icon opens ActivitySettings.
                title.init("个人中心", false, R.mipmap.personinfo_setting, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(HomeFundActivity.this, ActivitySettings.class);
                        startActivity(intent);
                    }
                });
                break;
        }

        // The hide, add or show steps go into one transaction, so they are applied together rather
        // than one at a time.
        transaction.commit();
    }

    /**
     * setView1, setView2 and setView3 supply the dropdown container and the two menus that the
     * first tab's title listener toggles, and they must be set before that listener fires.
     */
    public void setView1(View v) {
        dropdownView = v;
    }

    public void setView2(View v) {
        statisticsMenu = v;
    }

    public void setView3(View v) {
        moreMenu = v;
    }

    /**
     * Only fragments that already exist are hidden; when all three are null, the transaction gets
     * no hide operations.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mZhong != null) {
            transaction.hide(mZhong);
        }
        if (mTransfer != null) {
            transaction.hide(mTransfer);
        }
        if (mCenter != null) {
            transaction.hide(mCenter);
        }
    }

    private View dropdownView;
    private View statisticsMenu;
    private View moreMenu;
}
