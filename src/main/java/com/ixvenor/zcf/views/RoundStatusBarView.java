/*
 * Tab strip variant of StatusBarView that gives each tab a rounded-segment background based on its
 * position, draws no dividers and uses a fixed text colour selector.
 */
package com.ixvenor.zcf.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixvenor.zcf.R;

public class RoundStatusBarView extends StatusBarView {

	public RoundStatusBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RoundStatusBarView(Context context) {
		super(context);
	}

	@Override
	public boolean needLine() {
		return false;
	}

	@Override
	public View getItem(final int i) {
		View v = LayoutInflater.from(getContext()).inflate(R.layout.statusbar_item,
				null);
		// Backgrounds go left, middle and right by position. With three titles, item 0 gets left,
		// 1 gets mid and 2 gets right. A single title takes the left one because the first test
		// wins.
		if (i == 0) {
			v.setBackgroundResource(R.drawable.agent_tab_left_selector);
		} else if (i == titles.length - 1) {
			v.setBackgroundResource(R.drawable.agent_tab_right_selector);
		} else {
			v.setBackgroundResource(R.drawable.agent_tab_mid_selector);
		}

		ViewHolder vh = new ViewHolder();

		vh.content = (TextView) v.findViewById(R.id.content);

		vh.num = v.findViewById(R.id.wincount);
		vh.content.setTextColor(getResources().getColorStateList(
				R.color.agent_tab_text_selector));
		if (dotvisableIndex == i) {
			vh.num.setVisibility(View.VISIBLE);
		}
		vh.content.setText(titles[i]);
		v.setTag(vh);

		this.views[i] = v;
		// Unlike the base item, this click does not check the enabled flag, so setEnabled(false)
		// does not stop these tabs. Nothing happens until a listener is set.
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tabClickLisener != null) {
					select(i);
					tabClickLisener.onClick(i);
				}
			}
		});

		return v;
	}
}
