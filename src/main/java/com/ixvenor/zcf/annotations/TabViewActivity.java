/*
 * Tab screen whose pages are list fragments supplied by the subclass through getTabList. afterView
 * fills childFragment, sets the title, binds the tabs and wires a page listener. Only the selected
 * page keeps toasts on, and switching pages either restarts it or re-reads it, depending on
 * SwitchingRestart. getShowChild resolves the current page from the tab's show index and is also
 * used to forward activity results.
 */
package com.ixvenor.zcf.annotations;

import android.content.Intent;

import com.jalronor.base.FragmentBase;
import com.jalronor.bean.TabViewItem;
import com.jalronor.fragment.RefreshLoadMoreListFragmentBase;
import com.jalronor.utils.Judge;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.views.TabView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public abstract class TabViewActivity<T extends RefreshLoadMoreListFragmentBase> extends AnnotaionActivityBase {
	
	@ViewById
	protected TabView tab;

	protected List<TabViewItem> childFragment = new ArrayList<TabViewItem>(); 

	@Override
	protected void afterView() {
		getTabList(childFragment);
		// Concatenating with "" turns a null title name into the text "null".
		title.init(true, getTitleName() + "");
		if (Judge.ListNotNull(childFragment)) {
			tab.setData(childFragment, getSupportFragmentManager());
			tab.setOnViewPagerChangeLinstener(new TabView.OnViewPagerChangeLinstener() {
				
				@Override
				public void onPageSelected(int position) {
					try {
						RefreshLoadMoreListFragmentBase f = (RefreshLoadMoreListFragmentBase) childFragment.get(position).fragment;
						cleanToast(f);
						if (SwitchingRestart()) {
							f.restart();
						}else {
							f.readData();
						}
					} catch (Exception e) {
						// A bad index or a page that isn't a list fragment lands here, and the
						// fallback is to restart every list page.
						e.printStackTrace();
						restart();
					}
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
					
				}
				
				@Override
				public void onPageScrollStateChanged(int state) {
					
				}
			});
			getShowChild().setOnLoadListener(new FragmentBase.onLoadListener() {
				
				@Override
				public void onFragmentLoaded() {
					// getShowChild is evaluated when the load fires, so it reads whichever page is
					// showing at that moment.
					getShowChild().readData();
				}
			});
			cleanToast(getShowChild());
		}
		
	}
	
	@Override
	public int getViewId() {
		return R.layout.activity_tab_view;
	}
	
	public abstract void getTabList(List<TabViewItem> listFragment);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards the result to the visible page before the activity's own handling; the other
		// pages don't receive it.
		if (getShowChild() != null) {
			getShowChild().onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public abstract String getTitleName();
	
	@SuppressWarnings("unchecked")
	public T getShowChild() {
		// Null when Judge.ListNotNull rejects childFragment or tab isn't bound; the cast to T is
		// unchecked.
		return (T) ((Judge.ListNotNull(childFragment) && tab != null) ?
				childFragment.get(tab.getShowIndex()).fragment : null);
	}
	
	/**
	 * Returning true makes page switches call restart() on the selected page instead of
	 * readData().
	 */
	public boolean SwitchingRestart() {
		return false;
	}

	public void restart() {
		for (TabViewItem f : childFragment) {
			if (f != null && f.fragment != null 
					&& f.fragment instanceof RefreshLoadMoreListFragmentBase) {
				RefreshLoadMoreListFragmentBase ff = (RefreshLoadMoreListFragmentBase) f.fragment;
				ff.restart();
			}
		}
	}
	
	/**
	 * Turns toasts off on every list page, then on for fra; for example, with three tabs and fra
	 * the third, the first two end false and the third true.
	 */
	public void cleanToast(RefreshLoadMoreListFragmentBase fra) {
		for (TabViewItem f : childFragment) {
			if (f != null && f.fragment != null 
					&& f.fragment instanceof RefreshLoadMoreListFragmentBase) {
				RefreshLoadMoreListFragmentBase ff = (RefreshLoadMoreListFragmentBase) f.fragment;
				ff.setNeedToast(false);
			}
		}
		if (fra != null) {
			fra.setNeedToast(true);
		}
	}
	
}
