/*
 * Adapts a list of Pager objects for a ViewPager. The list is kept as passed in, and each
 * position's page view serves as its key object, which is why isViewFromObject compares by
 * identity.
 */
package com.ixvenor.zcf.datapick;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter{
	private List<Pager> mPagerList;

	public ViewPagerAdapter(List<Pager> list){
		mPagerList = list;
	}

	public List<Pager> getPagerList(){
		return mPagerList;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getCount() {
		return mPagerList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Pager pager = getItem(position);
		// The Pager keeps its view after removal, so a later instantiateItem adds back the same
		// instance.
		container.removeView(pager.getView());
		pager.destroy();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Pager pager = getItem(position);
		View view = pager.getView();
		container.addView(view);
		pager.instantiate();
		return view;
	}

	public Pager getItem(int position){
		return mPagerList.get(position);
	}

	public int getPosition(Pager item){
		// Returns -1 when the page is not in the list, following List.indexOf.
		return mPagerList.indexOf(item);
	}
}
