/*
 * Horizontal tab strip built from a title array. setTitles rebuilds one equal-width, 40 dp tall
 * item per title, adds divider images between items when needLine allows, then marks selectedIndex
 * as selected. An item click, while the strip is enabled and a listener is set, runs select, which
 * flags one item and hides its dot, and then notifies the listener. Style fields are read only
 * while items are built, so setStyle and setTextColorList must be called before setTitles to take
 * effect.
 */
package com.ixvenor.zcf.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalronor.utils.DimenTool;
import com.ixvenor.zcf.R;

public class StatusBarView extends LinearLayout {

	protected String[] titles;
	public int size;
	protected View[] views;
	public TabClickLisener tabClickLisener;
	boolean enabled = true;
	/**
	 * Divider drawable; the value 1 makes addLine add nothing.
	 */
	public int fengexian = R.drawable.status_bar_jiange;
	int bg = R.drawable.status_bar_selector;
	public int textColor = R.color.redtoblack_selector;
	boolean needFenge = false;
	int dp_40;
	/**
	 * Index of the item whose dot is shown when items are built; -1 shows none.
	 */
	int dotvisableIndex = -1;
	int selectedIndex = 0;

	public StatusBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StatusBarView(Context context) {
		super(context);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Kept separately because item click handlers check this flag before selecting.
		this.enabled = enabled;
	}

	public void setTextColorList(int res) {
		this.textColor = res;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		// Only stored here; it takes effect on the next setTitles, which marks that item.
		this.selectedIndex = selectedIndex;
	}

	public void setStyle(int bg, int fenge) {
		// Zero keeps the current drawable, so either part can be changed alone.
		if (bg != 0) {
			this.bg = bg;
		}
		if (fenge != 0) {
			this.fengexian = fenge;
		}
	}

	public void setTitles(String[] titles) {
		this.titles = titles;
		initial();

	}

	void initial() {
		// Rebuilds every item. A selectedIndex not below titles.length falls back to the first item.
		if (selectedIndex >= titles.length) {
			selectedIndex = 0;
		}
		views = new View[titles.length];
		removeAllViews();
		dp_40 = DimenTool.dip2px(getContext(), 40);
		for (int i = 0; i < titles.length; i++) {
			// Zero width with weight 1 splits whatever width the dividers leave equally among
			// items. For example, three titles on 1080 px with no dividers give 360 px each.
			LayoutParams lp = new LayoutParams(0, dp_40, 1);
			addView(getItem(i), lp);
			// 最后一个不加分割线 需要分割线
			if (i < titles.length - 1 && needLine())
				addLine();
		}
		views[selectedIndex].setSelected(true);
	}

	public boolean needLine() {
		return true;
	}

	public void addLine() {
		if (fengexian == 1) {
			return;
		}
		ImageView fenge;
		fenge = new ImageView(getContext());
		fenge.setBackgroundResource(fengexian);
		addView(fenge);
		// addView gave the divider generated LinearLayout params, which are edited in place to
		// centre it vertically and fill the height.
		LayoutParams ll = (LayoutParams) fenge.getLayoutParams();
		ll.gravity = Gravity.CENTER_VERTICAL;
		ll.height = LayoutParams.MATCH_PARENT;
	}

	public View getItem(final int i) {
		// Inflated without a parent; initial supplies the weighted layout params when it adds the
		// item.
		View v = LayoutInflater.from(getContext()).inflate(R.layout.statusbar_item,
				null);
		ViewHolder vh = new ViewHolder();
		v.setBackgroundResource(bg);
		vh.content = (TextView) v.findViewById(R.id.content);

		vh.num = v.findViewById(R.id.wincount);
		vh.content.setTextColor(getResources().getColorStateList(
				textColor));
		if (dotvisableIndex == i) {
			vh.num.setVisibility(View.VISIBLE);
		}
		vh.content.setText(titles[i]);
		v.setTag(vh);

		// Stored so select and setDotInVisible can reach the item by index.
		views[i] = v;
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks do nothing while disabled or while no listener is set, so the selection
				// does not change either.
				if (enabled && tabClickLisener != null) {
					select(i);
					tabClickLisener.onClick(i);
				}
			}
		});

		return v;
	}

	public void setTabClickLisener(TabClickLisener lis) {
		this.tabClickLisener = lis;
	}

	/**
	 * 选中某个条目
	 * 
	 * @param pos
	 */
	public void select(int pos) {
		if (views != null) {
			// A pos outside the item range still becomes selectedIndex but leaves every item
			// unselected.
			selectedIndex = pos;
			for (int i = 0; i < views.length; i++) {
				if (views[i] != null) {
					if (i == pos) {
						setDotInVisible(i);
						views[i].setSelected(true);
					} else
						views[i].setSelected(false);
				}
			}
		}
	}

	public void setDotInVisible(int i) {
		ViewHolder v = (ViewHolder) views[i].getTag();
		// INVISIBLE keeps the dot's space, so the title does not shift when the dot hides.
		v.num.setVisibility(View.INVISIBLE);
	}

	/**
	 * Stored as each item's tag so setDotInVisible can find the dot view.
	 */
	protected class ViewHolder {
		TextView content;
		View num;
	}

	public interface TabClickLisener {
		public void onClick(int pos);
	}
}
