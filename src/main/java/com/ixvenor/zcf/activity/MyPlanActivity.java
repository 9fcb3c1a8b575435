/*
 * Shows the user's orders in four tabs, each a MyOrderListFragment given a "type" argument: "all",
 * "unpay", "paid" or "failed". Delete mode on the visible fragment is toggled by the title button
 * or by a long press, and updataDelete keeps the title text and tab swiping in step with it. A
 * Timer ticks once a second on its own thread, calling updataItemTime on every tab's fragment,
 * then posts message 0 to h so that updataItem refreshes only the visible fragment on the main
 * thread. afterView starts the timer and onDestroy cancels it.
 */
package com.ixvenor.zcf.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalronor.bean.TabViewItem;
import com.jalronor.fragment.DeledeRefreshLoadMoreListFragmentBase;
import com.jalronor.utils.Utils;
import com.ixvenor.zcf.annotations.TabViewActivity;
import com.ixvenor.zcf.fragment.MyAgentListFragment;
import com.ixvenor.zcf.fragment.MyOrderListFragment;
import com.ixvenor.zcf.fragment.MyOrderListFragment_;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.EActivity;

/**
 * AndroidAnnotations generates a MyPlanActivity_ subclass from this annotation, and that generated
 * class is the one to launch.
 */
@EActivity
public class MyPlanActivity extends TabViewActivity<MyOrderListFragment> {
    /**
     * Replaced by startTimer, which first cancels whatever instance is stored here.
     */
    private Timer timer = new Timer();
    /**
     * Built when the activity is constructed, so it handles messages on the main thread. Only what
     * == 0 does anything.
     */
    Handler h = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    // Every tab's times are advanced on each tick, but only the tab on screen
                    // redraws.
                    MyOrderListFragment fragment = getShowChild();
                    if (fragment != null) {
                        fragment.updataItem();
                    }
                    break;
            }
        }
    };

    @Override
    protected void afterView() {
        // updataDelete runs before the timer starts, so the title and swipe state are set before
        // the first tick.
        super.afterView();
        updataDelete();
        startTimer();

    }

    public void getTabList(List<TabViewItem> childFragment) {

        // Each tab builds its fragment from the generated MyOrderListFragment_ class with a "type"
        // bundle, and the cast is required by getInitFragment.
        childFragment.add(new TabViewItem("全部", MyOrderListFragment_.getInitFragment(
                (DeledeRefreshLoadMoreListFragmentBase) MyAgentListFragment.instantiate(
                        this,
                        MyOrderListFragment_.class.getName(),
                        Utils.getBundle("type", "all")),
                new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // b starts true, so a missing fragment skips the toggle and no call is
                        // made on null.
                        boolean b = true;
                        MyOrderListFragment fragment = getShowChild();
                        if (fragment != null) {
                            b = fragment.isShowDelete();
                        }
                        // A long press only enters delete mode and never leaves it; returning true
                        // consumes the press.
                        if (!b) {
                            fragment.updataDeleteView(true);
                            updataDelete();
                        }
                        return true;
                    }
                })));
        childFragment.add(new TabViewItem("等待付款", MyOrderListFragment_.getInitFragment(
                (DeledeRefreshLoadMoreListFragmentBase) MyAgentListFragment.instantiate(
                        this,
                        MyOrderListFragment_.class.getName(),
                        Utils.getBundle("type", "unpay")),
                new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        boolean b = true;
                        MyOrderListFragment fragment = getShowChild();
                        if (fragment != null) {
                            b = fragment.isShowDelete();
                        }
                        if (!b) {
                            fragment.updataDeleteView(true);
                            updataDelete();
                        }
                        return true;
                    }
                })));

        childFragment.add(new TabViewItem("凑钱成功", MyOrderListFragment_.getInitFragment(
                (DeledeRefreshLoadMoreListFragmentBase) MyAgentListFragment.instantiate(
                        this,
                        MyOrderListFragment_.class.getName(),
                        Utils.getBundle("type", "paid")),
                new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        boolean b = true;
                        MyOrderListFragment fragment = getShowChild();
                        if (fragment != null) {
                            b = fragment.isShowDelete();
                        }
                        if (!b) {
                            fragment.updataDeleteView(true);
                            updataDelete();
                        }
                        return true;
                    }
                })));

        childFragment.add(new TabViewItem("凑钱失败", MyOrderListFragment_.getInitFragment(
                (DeledeRefreshLoadMoreListFragmentBase) MyAgentListFragment.instantiate(
                        this,
                        MyOrderListFragment_.class.getName(),
                        Utils.getBundle("type", "failed")),
                new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        boolean b = true;
                        MyOrderListFragment fragment = getShowChild();
                        if (fragment != null) {
                            b = fragment.isShowDelete();
                        }
                        if (!b) {
                            fragment.updataDeleteView(true);
                            updataDelete();
                        }
                        return true;
                    }
                })));

    }

    /**
     * Reads delete mode from the visible fragment, treating no fragment as false. It disables tab
     * swiping while deleting and sets the title button to "取消" in delete mode or "编辑" otherwise.
     */
    public void updataDelete() {
        MyOrderListFragment fragment = getShowChild();
        boolean b = false;
        if (fragment != null) {
            b = fragment.isShowDelete();
        }
        final boolean isShow = b;
        tab.setCanScroll(!isShow);
        // The title may be absent; then only tab swiping is updated.
        if (title != null) {
            title.init("我的凑钱", true, isShow ? "取消" : "编辑", new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The title button flips delete mode, then calls updataDelete again so the
                    // button text and swiping match the new state.
                    MyOrderListFragment f = getShowChild();
                    if (f != null) {
                        f.updataDeleteView(!f.isShowDelete());
                        updataDelete();
                    }

                }
            });
        }

    }

    @Override
    public String getTitleName() {
        return "我的凑钱";
    }

    /**
     * A cancelled Timer cannot take new tasks, so a fresh one is created after cancelling the old.
     * The first tick runs immediately, then one runs every 1000 ms.
     */
    public void startTimer() {

        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The tab list is locked while it is iterated on the timer thread.
                synchronized (childFragment) {

                    for (TabViewItem t : childFragment) {
                        if (t != null && t.fragment != null) {
                            // The cast assumes every tab holds a MyOrderListFragment, which is
                            // true of all four built in getTabList.
                            MyOrderListFragment fragment = (MyOrderListFragment) t.fragment;
                            fragment.updataItemTime();
                        }
                    }
                    // One message per tick, sent after all times have been advanced, so the
                    // visible list redraws with updated values.
                    h.sendEmptyMessage(0);
                }
            }
        }, 0, 1000);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so they neither touch the fragments nor post to h after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onRestart() {

        super.onRestart();
        restart();

    }
}
