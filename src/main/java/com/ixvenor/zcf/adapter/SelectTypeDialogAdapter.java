/*
 * Rows are CheckedTextViews showing each value's msg. Only when the type is "1" do they carry a
 * checkbox, drawn from the value's isSelected flag; otherwise the check mark is removed.
 */
package com.ixvenor.zcf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.jalronor.base.MyBaseAdapter;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.bean.SelectValueBean;

/**
 * The values of SelectTypeDialog, one row each; with type "1" (several choices) a row shows
 * whether it is chosen.
 */
public class SelectTypeDialogAdapter extends MyBaseAdapter<SelectValueBean> {
	/**
	 * Null until setType is called, which counts as not "1". setType does not redraw rows already
	 * shown.
	 */
	private String type;

	public SelectTypeDialogAdapter(Context context) {
		super(context);
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
				: layoutInflater.inflate(R.layout.item_select_type, parent, false));
		SelectValueBean value = getItem(position);
		row.setText(value.msg);
		// A resource id of 0 clears the check mark drawable.
		row.setCheckMarkDrawable("1".equals(type) ? (value.isSelected ? android.R.drawable.checkbox_on_background
				: android.R.drawable.checkbox_off_background) : 0);
		row.setChecked("1".equals(type) && value.isSelected);
		return row;
	}
}
