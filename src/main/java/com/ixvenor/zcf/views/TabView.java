/*
 * Wraps a tab strip (StatusBarView) and a swipeable pager (MyViewPager), inflated from one layout,
 * and keeps them in step: tapping a tab moves the pager, and a selected page highlights its tab
 * before the event goes on to an optional outside listener. Pages come from a list of TabViewItem
 * and are shown either as fragments or as plain views, depending on which setData is called.
 * setCanScroll switches swiping and tab input on or off together. init runs in both constructors,
 * so both views exist before any other method is used.
 */
package com.ixvenor.zcf.views;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.jalronor.bean.TabViewItem;
import com.ixvenor.zcf.R;

import java.util.LinkedList;
import java.util.List;

import org.apache.calcite.linq4j.Linq4j;
import org.apache.calcite.linq4j.function.Function1;

/**
 * 类说明：用tabView对控件操作进行封装
 ***/
public class TabView extends LinearLayout {
    public StatusBarView statusBarView;
    public MyViewPager viewPager;
    /**
     * Page source read by both adapters. Only a non-empty list passed to setData replaces it, so a
     * null or empty argument keeps the previous pages, which start as none.
     */
    List<TabViewItem> list = new LinkedList<TabViewItem>();

    public TabView(Context context) {
        super(context);
        init();
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 设置是否可以滚动切换
     */
    public void setCanScroll(boolean isCanScroll) {
        // The null checks let this run even when a subclass layout lacks the pager or the tab
        // strip. Passing false also disables the tab strip.
        if (viewPager != null)
            viewPager.setCanScroll(isCanScroll);
        if (statusBarView != null)
            statusBarView.setEnabled(isCanScroll);
    }

    /**
     * Hook called from init after both views are found and before the listeners are set. It is
     * empty here so that subclasses can style the tab strip.
     */
    public void setStatusBarStyle() {
    }

    /**
     * 显示指定界面
     *
     * @param index
     */
    public void setShowView(int index) {
        // Selects the tab directly instead of relying only on the page-change callback below, so
        // the strip is updated even when the pager stays on the same page.
        viewPager.setCurrentItem(index);
        statusBarView.select(index);
    }

    void init() {
        // getViewId is called from the constructor, so an override runs before subclass fields are
        // set and must not depend on them. The layout must hold R.id.pager and R.id.status views
        // of these types, or the casts or the listener setup below fail.
        LayoutInflater.from(getContext()).inflate(getViewId(), this);
        viewPager = (MyViewPager) findViewById(R.id.pager);
        statusBarView = (StatusBarView) findViewById(R.id.status);
        setStatusBarStyle();
        statusBarView.tabClickLisener = new StatusBarView.TabClickLisener() {

            @Override
            public void onClick(int pos) {
                viewPager.setCurrentItem(pos);
            }
        };
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab strip in step with swipes, and the outside listener is told only
                // after the tab is updated.
                statusBarView.select(position);
                if (onViewPagerChangeLinstener != null) {
                    onViewPagerChangeLinstener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onViewPagerChangeLinstener != null) {
                    onViewPagerChangeLinstener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onViewPagerChangeLinstener != null) {
                    onViewPagerChangeLinstener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * Override to inflate a different layout, which must still provide the pager and status views.
     */
    public int getViewId() {
        return R.layout.view_tab;
    }

    /**
     * 用fragment方式初始化
     *
     * @param list
     * @param fragmentManager
     */
    public void setData(List<TabViewItem> list, FragmentManager fragmentManager) {
        // A single page hides the tab strip, while two or more show it and refresh its titles;
        // with 3 items, three titles are sent to the strip.
        if (list != null && list.size() != 0) {
            this.list = list;
            if (this.list.size() == 1) {
                statusBarView.setVisibility(View.GONE);
            } else {
                statusBarView.setVisibility(View.VISIBLE);
                initStatusBar(list);
            }
        }
        // The adapter is replaced on every call, even when the list argument was ignored, so
        // passing null rebuilds the pager over the previous pages.
        viewPager.setAdapter(new FragmentPagerAdapter(fragmentManager) {

            @Override
            public int getCount() {
                return TabView.this.list.size();
            }

            @Override
            public Fragment getItem(int position) {
                // Returns the fragment instance stored in the item; FragmentPagerAdapter asks for
                // it only when its fragment manager holds none for that position.
                return TabView.this.list.get(position).fragment;
            }
        });
    }

    /**
     * 用View方式初始化
     *
     * @param list
     */
    public void setData(List<TabViewItem> list) {
        if (list != null && list.size() != 0) {
            this.list = list;
            if (this.list.size() == 1) {
                statusBarView.setVisibility(View.GONE);
            } else {
                statusBarView.setVisibility(View.VISIBLE);
                initStatusBar(list);
            }
        }
        viewPager.setAdapter(new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Pages are keyed by the view itself: instantiateItem returns the view, and this
                // identity check matches it.
                return view == object;
            }

            @Override
            public int getCount() {
                return TabView.this.list.size();
            }

            @Override
            public Object instantiateItem(View container, int position) {
                View view = TabView.this.list.get(position).view;
                ViewPager vp = ((ViewPager) container);
                // Adds the page only when the view is detached and the pager still has fewer
                // children than list items, so a view that already has a parent is never added.
                if ((vp.getChildCount() < TabView.this.list.size()) && (view.getParent() == null))
                    vp.addView(view);
                return view;
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                View view = TabView.this.list.get(position).view;
                // Removes only a view that is attached; the view object stays in the list and is
                // reused when the page is instantiated again.
                if (view.getParent() != null)
                    ((ViewPager) container).removeView(view);
            }

            public int getItemPosition(Object object) {
                // Reporting every page as gone makes notifyDataSetChanged rebuild all pages
                // instead of keeping their old positions.
                return PagerAdapter.POSITION_NONE;
            }
        });
    }

    public void initStatusBar(List<TabViewItem> list) {
        // The array is sized to the list, so toArray fills it in place; for items titled A and B,
        // titles becomes {A, B} in list order.
        String[] titles = new String[list.size()];
        Linq4j.asEnumerable(list).select(new Function1<TabViewItem, String>() {
            @Override
            public String apply(TabViewItem item) {
                return item.title;
            }
        }).toList().toArray(titles);
        statusBarView.setTitles(titles);
    }

    /**
     * 监听ViewPager的滚动
     */
    public void setOnViewPagerChangeLinstener(OnViewPagerChangeLinstener onViewPagerChangeLinstener) {
        this.onViewPagerChangeLinstener = onViewPagerChangeLinstener;
    }

    /**
     * Optional outside listener; when it is null, page events only update the tab strip.
     */
    OnViewPagerChangeLinstener onViewPagerChangeLinstener;

    /**
     * 滚动ViewPager的接口
     */
    public interface OnViewPagerChangeLinstener {
        public void onPageSelected(int position);

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        public void onPageScrollStateChanged(int state);

    }

    public int getShowIndex() {
        // Returns 0 when the pager was not found.
        return viewPager != null ? viewPager.getCurrentItem() : 0;
    }

}
