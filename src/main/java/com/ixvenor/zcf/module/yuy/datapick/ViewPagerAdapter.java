/*
 * Adapts a list of Pager objects to a ViewPager. When a page is needed, it adds that pager's
 * cached view to the container and calls its instantiate hook. When the page is discarded, it
 * removes the view and calls the destroy hook.
 */
package com.ixvenor.zcf.module.yuy.datapick;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<Pager> mPagerList;

    public ViewPagerAdapter(List<Pager> list) {
        mPagerList = list;
    }

    public List<Pager> getPagerList() {
        return mPagerList;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public int getCount() {
        return mPagerList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Pager instantiate = getItem(position);
        // The Pager keeps its view after removal, so a later instantiateItem adds the same view
        // back.
        container.removeView(instantiate.getView());
        instantiate.destroy();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Pager instantiate = getItem(position);
        View view = instantiate.getView();
        container.addView(view);
        instantiate.instantiate();// 生命周期
        return view;
    }

    public Pager getItem(int position) {
        return mPagerList.get(position);
    }

    public int getPosition(Pager item) {
        // Returns -1 when the pager is not in the list.
        return mPagerList.indexOf(item);
    }

}
