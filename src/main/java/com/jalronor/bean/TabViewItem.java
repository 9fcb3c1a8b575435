/*
 * Holds a tab's title with its content: each constructor sets either a fragment or a view, leaving
 * the other null.
 */
package com.jalronor.bean;

import android.support.v4.app.Fragment;
import android.view.View;

public class TabViewItem {
	public String title;
	public Fragment fragment;
	public View view;
	
	public TabViewItem(String title, Fragment fragment) {
		this.title = title;
		this.fragment = fragment;
	}
	
	public TabViewItem(String title, View view) {
		this.title = title;
		this.view = view;
	}
}
