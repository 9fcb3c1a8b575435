/*
 * Right-aligned filter panel for house listings. It lets the user pick house types, an area, a
 * price interval and a floor-area interval, then hands the result to a listener as a string map.
 * Picked values live as keyed tags on the summary text views: begin or district in tag_item_1, end
 * or street in tag_item_2. updateUI writes a map into those tags and labels, and saveCondition
 * reads them back into mCondition on confirm. Price and area are edited in child dialogs that are
 * built once per text view and cached as its plain tag.
 */
package com.ixvenor.zcf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalronor.bean.OptionItem;
import com.jalronor.utils.StrUtil;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.utils.UiBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class HouseResFilterDialog extends Dialog implements View.OnClickListener {

	public interface OnConfirmListener {
		void onConfirm(HashMap<String, String> condition);
	}

	private OnConfirmListener mOnConfirmListener;
	/**
	 * Last confirmed condition. getCondition returns this same instance, so each confirm clears
	 * and refills it in place rather than replacing it.
	 */
	private HashMap<String, String> mCondition = new HashMap<String, String>();

	private ViewGroup groupHouseType;
	private TextView txtArea;
	private TextView txtPrice;
	private TextView txtProportion;

	public HouseResFilterDialog(Context mContext) {
		super(mContext, android.R.style.Theme_Panel);
		mOnConfirmListener = null;
		UiBuilder.initDialogStyle_RightAlign(this,
				R.layout.dialog_house_res_filter, true);

		groupHouseType = (ViewGroup) findViewById(R.id.groupHouseType);
		txtArea = (TextView) findViewById(R.id.txtArea);
		txtPrice = (TextView) findViewById(R.id.txtPrice);
		txtProportion = (TextView) findViewById(R.id.txtProportion);

		// Each child of the group gets this listener, so onClick can recognise house-type options
		// by their parent instead of by id.
		for (int i = 0; i < groupHouseType.getChildCount(); i++) {
			groupHouseType.getChildAt(i).setOnClickListener(this);
		}
		txtArea.setOnClickListener(this);
		txtPrice.setOnClickListener(this);
		txtProportion.setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		findViewById(R.id.btnConfirm).setOnClickListener(this);
		findViewById(R.id.btnReset).setOnClickListener(this);

	}

	public void setOnConfirmListener(OnConfirmListener l) {
		mOnConfirmListener = l;
	}

	/**
	 * Refreshes the widgets from the last confirmed condition each time the panel opens, so edits
	 * left from a dismissal without confirm are discarded.
	 */
	@Override
	public void show() {
		super.show();
		updateUI(mCondition);
	}

	@Override
	public void onClick(View v) {
		// House-type options are matched by parent first, so their ids never need to differ from
		// the ids tested below.
		if (v.getParent() == groupHouseType) {
			toggleCheckedGroup(groupHouseType, v);
		} else if (v.getId() == R.id.txtArea) {
			UiBuilder.showAreaDialog((TextView) v, true, false);
		} else if (v.getId() == R.id.txtPrice) {
			showPriceDialog((TextView) v, false);
		} else if (v.getId() == R.id.txtProportion) {
			showProportionDialog((TextView) v, false);
		} else if (v.getId() == R.id.btnConfirm) {
			// The condition is rebuilt before the listener runs, so the listener receives the new
			// values.
			saveCondition();
			if (mOnConfirmListener != null) {
				mOnConfirmListener.onConfirm(getCondition());
			}
			super.dismiss();
		} else if (v.getId() == R.id.btnCancel) {
			// Cancel redraws the widgets from the saved map, throwing away picks that were not
			// confirmed.
			updateUI(mCondition);
			super.dismiss();
		} else if (v.getId() == R.id.btnReset) {
			// Reset only clears the widgets; mCondition keeps its old values until the next
			// confirm.
			updateUI(new HashMap<String, String>());
		}
	}

	/**
	 * Makes the group behave as single choice: only the clicked child stays checked and its tag is
	 * returned. If v is not in the group, every child is unchecked and null is returned.
	 */
	private String toggleCheckedGroup(ViewGroup parent, View v) {
		String tag = null;
		for (int i = 0; i < parent.getChildCount(); i++) {
			CheckedTextView c = (CheckedTextView) parent.getChildAt(i);
			if (c == v) {
				c.setChecked(true);
			} else {
				c.setChecked(false);
			}
			if (c.isChecked()) {
				tag = (String) c.getTag();
			}
		}
		return tag;
	}

	/**
	 * HouseType is comma-separated, for example "a,b" checks the children tagged a and b. When it
	 * is missing or empty the set holds only the empty string, so a child tagged with an empty
	 * string is checked instead.
	 */
	public void updateUI(HashMap<String, String> initValues) {
		HashSet<String> mHouseType = new HashSet<String>();
		if (!TextUtils.isEmpty(initValues.get("HouseType"))) {
			mHouseType.addAll(Arrays.asList(initValues.get(
					"HouseType").split(",")));
		} else {
			mHouseType.add("");
		}

		for (int i = 0; i < groupHouseType.getChildCount(); i++) {
			CheckedTextView c = (CheckedTextView) groupHouseType.getChildAt(i);
			c.setChecked(mHouseType.contains(c.getTag()));
		}

		initAreaWidget(txtArea, "-", initValues.get("District"),
				initValues.get("Street"));
		// Stored prices are full amounts shown in units of 10000. SalePriceBegin 600000 and
		// SalePriceEnd 800000 give tags 60 and 80 and the label 60~80万, and saveCondition appends
		// four zeros to turn them back.
		initIntervalWidget(txtPrice, initValues.get("SalePriceBegin"), "~",
				initValues.get("SalePriceEnd"), 10000, "万");
		initIntervalWidget(txtProportion,
				initValues.get("ProportionBegin"), "~",
				initValues.get("ProportionEnd"), 1, "平米");
	}

	public HashMap<String, String> getCondition() {
		return mCondition;
	}

	/**
	 * Only non-empty values are written, so an unset field has no key at all. SalePriceType and
	 * ProportionType are added only when at least one bound of their interval is set.
	 */
	private void saveCondition() {
		mCondition.clear();

		StringBuffer sb = new StringBuffer();
		// 修正房源类型参数
		sb.setLength(0);
		for (int i = 0; i < groupHouseType.getChildCount(); i++) {
			CheckedTextView c = (CheckedTextView) groupHouseType.getChildAt(i);
			if (c.isChecked() && !TextUtils.isEmpty((String) c.getTag())) {
				sb.append("," + (String) c.getTag());
			}
		}
		// Every tag was prefixed with a comma, so the leading one is removed: tags a and b give
		// a,b.
		if (sb.length() > 0) {
			sb.deleteCharAt(0);
			mCondition.put("HouseType", sb.toString());
		}
		// 修正区域参数
		if (!TextUtils.isEmpty((String) txtArea.getTag(R.id.tag_item_2))) {
			mCondition.put("Street",
					(String) txtArea.getTag(R.id.tag_item_2));
		}
		if (!TextUtils.isEmpty((String) txtArea.getTag(R.id.tag_item_1))) {
			mCondition.put("District",
					(String) txtArea.getTag(R.id.tag_item_1));
		}
		// City and province are fixed values added only when a district is chosen; a street on its
		// own adds neither.
		if (mCondition.containsKey("District")) {
			mCondition.put("City", "武汉");
			mCondition.put("Province", "湖北");
		}
		// 修正价格参数
		if (!TextUtils.isEmpty((String) txtPrice.getTag(R.id.tag_item_1))) {
			// Price tags are in units of 10000, so tag 40 is saved as 400000.
			mCondition.put("SalePriceType", "9");
			mCondition.put("SalePriceBegin",
					txtPrice.getTag(R.id.tag_item_1) + "0000");
		}
		if (!TextUtils.isEmpty((String) txtPrice.getTag(R.id.tag_item_2))) {
			mCondition.put("SalePriceType", "9");
			mCondition.put("SalePriceEnd",
					txtPrice.getTag(R.id.tag_item_2) + "0000");
		}
		// 修正面积参数
		if (!TextUtils.isEmpty((String) txtProportion.getTag(R.id.tag_item_1))) {
			mCondition.put("ProportionType", "8");
			mCondition.put("ProportionBegin",
					(String) txtProportion.getTag(R.id.tag_item_1));
		}
		if (!TextUtils.isEmpty((String) txtProportion.getTag(R.id.tag_item_2))) {
			mCondition.put("ProportionType", "8");
			mCondition.put("ProportionEnd",
					(String) txtProportion.getTag(R.id.tag_item_2));
		}

	}

	/**
	 * A missing part is tagged null rather than an empty string, and saveCondition treats both
	 * alike through TextUtils.isEmpty. With neither part set, the label falls back to the
	 * all-options text.
	 */
	private void initAreaWidget(TextView tv, String split, String district,
			String street) {
		boolean districtEmptyed = TextUtils.isEmpty(district);
		boolean streetEmptyed = TextUtils.isEmpty(street);

		if (!districtEmptyed && !streetEmptyed) {
			tv.setTag(R.id.tag_item_1, district);
			tv.setTag(R.id.tag_item_2, street);
			tv.setText(String.format("%s%s%s", district, split, street));
		} else if (!districtEmptyed && streetEmptyed) {
			tv.setTag(R.id.tag_item_1, district);
			tv.setTag(R.id.tag_item_2, null);
			tv.setText(district);
		} else if (districtEmptyed && !streetEmptyed) {
			tv.setTag(R.id.tag_item_1, null);
			tv.setTag(R.id.tag_item_2, street);
			tv.setText(street);
		} else {
			tv.setTag(R.id.tag_item_1, null);
			tv.setTag(R.id.tag_item_2, null);
			tv.setText("全部");
		}
	}

	/**
	 * StrUtil.parseInt is given -1 as its fallback, and any negative result counts as an open
	 * bound. The division is integer, so 650000 with unit 10000 becomes 65, and the tags hold that
	 * divided value as a string.
	 */
	private void initIntervalWidget(TextView tv, CharSequence startNumS,
			CharSequence split, CharSequence endNumS, int formatUnit,
			String formatUnitName) {
		int startNum = StrUtil.parseInt(startNumS, -1);
		int endNum = StrUtil.parseInt(endNumS, -1);

		if (startNum < 0 && endNum < 0) {
			tv.setTag(R.id.tag_item_1, null);
			tv.setTag(R.id.tag_item_2, null);
			tv.setText("全部");
		}
		// 以上
		else if (startNum >= 0 && endNum < 0) {
			tv.setTag(R.id.tag_item_1, startNum / formatUnit + "");
			tv.setTag(R.id.tag_item_2, null);
			tv.setText(String.format("%s%s以上", startNum / formatUnit,
					formatUnitName));
		}
		// 以下
		else if (startNum < 0 && endNum >= 0) {
			tv.setTag(R.id.tag_item_1, null);
			tv.setTag(R.id.tag_item_2, endNum / formatUnit + "");
			tv.setText(String.format("%s%s以下", endNum / formatUnit,
					formatUnitName));
		}
		// ~
		else {
			tv.setTag(R.id.tag_item_1, (startNum / formatUnit + ""));
			tv.setTag(R.id.tag_item_2, (endNum / formatUnit + ""));
			tv.setText(String.format("%s%s%s%s", startNum / formatUnit, split,
					endNum / formatUnit, formatUnitName));
		}
	}

	/**
	 * Builds the price picker on the first call and keeps it as targetView's plain tag; later
	 * calls reopen the same instance. Its text fields are refilled from targetView's interval tags
	 * every time it is shown.
	 */
	private void showPriceDialog(final TextView targetView,
			boolean isWindowDim) {
		if (!(targetView.getTag() instanceof Dialog)) {
			final Dialog d = new Dialog(getContext(), android.R.style.Theme_Panel);
			UiBuilder.initDialogStyle_RightAlign(d,
					R.layout.dialog_house_res_filter_child, isWindowDim);
			((TextView) d.findViewById(R.id.txtTitle)).setText("价格");
			final TextView txtValueBegin = (TextView) d
					.findViewById(R.id.txtValueBegin);
			final TextView txtValueEnd = (TextView) d
					.findViewById(R.id.txtValueEnd);
			txtValueBegin.setHint("起始价格");
			txtValueEnd.setHint("终止价格");
			final ListView mListView = (ListView) d.findViewById(R.id.mListView);
			{
				ArrayList<OptionItem> mData = new ArrayList<OptionItem>();
				mData.add(new OptionItem("全部", "{}"));
				mData.add(new OptionItem("40万以下", "{EndPrice:40}"));
				mData.add(new OptionItem("40~60万", "{BeginPrice:40,EndPrice:60}"));
				mData.add(new OptionItem("60~80万", "{BeginPrice:60,EndPrice:80}"));
				mData.add(new OptionItem("80~100万", "{BeginPrice:80,EndPrice:100}"));
				mData.add(new OptionItem("100~120万", "{BeginPrice:100,EndPrice:120}"));
				mData.add(new OptionItem("120~150万", "{BeginPrice:120,EndPrice:150}"));
				mData.add(new OptionItem("150万以上", "{BeginPrice:150}"));
				mListView.setAdapter(new ArrayAdapter<OptionItem>(getContext(),
						R.layout.proj_list_item_checked_1, mData));
				// Reads the item at the list's checked position, copies its bounds into the fields
				// and clicks confirm, so picking a preset applies it and closes the picker at
				// once.
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						OptionItem item = (OptionItem) mListView
								.getItemAtPosition(mListView
										.getCheckedItemPosition());
						txtValueBegin.setText(item.optString("BeginPrice", ""));
						txtValueEnd.setText(item.optString("EndPrice", ""));
						d.findViewById(R.id.btnConfirm).performClick();
					}
				});
			}
			{
				TextWatcher w = new TextWatcher() {
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
					}

					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}

					// Checks the preset whose bounds equal both fields, for example begin 40 and
					// end 60 checks the 40~60万 row. A match breaks the loop so an earlier
					// clearChoices cannot undo it; with no match nothing stays checked.
					public void afterTextChanged(Editable s) {
						String start = txtValueBegin.getText().toString();
						String end = txtValueEnd.getText().toString();
						for (int i = 0; i < mListView.getCount(); i++) {
							OptionItem item = (OptionItem) mListView
									.getItemAtPosition(i);
							if (start.equals(item.optString("BeginPrice", ""))
									&& end.equals(item.optString("EndPrice", ""))) {
								mListView.setItemChecked(i, true);
								break;
							} else {
								mListView.clearChoices();
							}
						}
					}
				};
				txtValueBegin.addTextChangedListener(w);
				txtValueEnd.addTextChangedListener(w);
			}
			{
				View.OnClickListener l = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.btnCancel) {
							d.dismiss();
						} else if (v.getId() == R.id.btnConfirm) {
							// Field text is already in units of 10000, so unit 1 keeps it
							// unchanged: typing 40 and 60 stores tags 40 and 60.
							d.dismiss();
							initIntervalWidget(targetView, txtValueBegin.getText(),
									"~", txtValueEnd.getText(), 1, "万");
						}
					}
				};
				d.findViewById(R.id.btnCancel).setOnClickListener(l);
				d.findViewById(R.id.btnConfirm).setOnClickListener(l);
			}
			// The window resizes for the soft keyboard, and the keyboard starts hidden when the
			// picker opens.
			d.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
							| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			// The instanceof check above relies on this cache. The listeners capture this dialog's
			// own fields, so they stay valid for as long as the dialog is reused.
			targetView.setTag(d);
		}

		Dialog d = (Dialog) targetView.getTag();
		d.show();
		// Setting the field text fires the watcher, so the preset that matches the current
		// interval is checked as the picker opens.
		String v1 = (String) targetView.getTag(R.id.tag_item_1);
		String v2 = (String) targetView.getTag(R.id.tag_item_2);
		((TextView) d.findViewById(R.id.txtValueBegin))
				.setText(v1 == null ? "" : v1);
		((TextView) d.findViewById(R.id.txtValueEnd))
				.setText(v2 == null ? "" : v2);
	}

	/**
	 * Follows the same flow as the price picker, with presets in square metres. The presets use
	 * the BeginPrice and EndPrice keys, which the item-click and watcher code read.
	 */
	private void showProportionDialog(final TextView targetView,
			boolean isWindowDim) {
		if (!(targetView.getTag() instanceof Dialog)) {
			final Dialog d = new Dialog(getContext(), android.R.style.Theme_Panel);
			UiBuilder.initDialogStyle_RightAlign(d,
					R.layout.dialog_house_res_filter_child, isWindowDim);
			((TextView) d.findViewById(R.id.txtTitle)).setText("面积");
			final TextView txtValueBegin = (TextView) d
					.findViewById(R.id.txtValueBegin);
			final TextView txtValueEnd = (TextView) d
					.findViewById(R.id.txtValueEnd);
			txtValueBegin.setHint("起始面积");
			txtValueEnd.setHint("终止面积");
			final ListView mListView = (ListView) d.findViewById(R.id.mListView);
			{
				ArrayList<OptionItem> mData = new ArrayList<OptionItem>();
				mData.add(new OptionItem("全部", "{}"));
				mData.add(new OptionItem("60平米以下", "{EndPrice:60}"));
				mData.add(new OptionItem("60~90平米", "{BeginPrice:60,EndPrice:90}"));
				mData.add(new OptionItem("90~120平米", "{BeginPrice:90,EndPrice:120}"));
				mData.add(new OptionItem("120~140平米", "{BeginPrice:120,EndPrice:140}"));
				mData.add(new OptionItem("140~200平米", "{BeginPrice:140,EndPrice:200}"));
				mData.add(new OptionItem("200平米以上", "{BeginPrice:200}"));
				mListView.setAdapter(new ArrayAdapter<OptionItem>(getContext(),
						R.layout.proj_list_item_checked_1, mData));
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
						OptionItem item = (OptionItem) mListView
								.getItemAtPosition(mListView
										.getCheckedItemPosition());
						txtValueBegin.setText(item.optString("BeginPrice", ""));
						txtValueEnd.setText(item.optString("EndPrice", ""));
						d.findViewById(R.id.btnConfirm).performClick();
					}
				});
			}
			{

				TextWatcher w = new TextWatcher() {
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {
					}

					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}

					public void afterTextChanged(Editable s) {
						String start = txtValueBegin.getText().toString();
						String end = txtValueEnd.getText().toString();
						for (int i = 0; i < mListView.getCount(); i++) {
							OptionItem item = (OptionItem) mListView
									.getItemAtPosition(i);
							if (start.equals(item.optString("BeginPrice", ""))
									&& end.equals(item.optString("EndPrice", ""))) {
								mListView.setItemChecked(i, true);
								break;
							} else {
								mListView.clearChoices();
							}
						}
					}
				};
				txtValueBegin.addTextChangedListener(w);
				txtValueEnd.addTextChangedListener(w);
			}
			{
				View.OnClickListener l = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.btnCancel) {
							d.dismiss();
						} else if (v.getId() == R.id.btnConfirm) {
							// Unit 1 keeps area values as typed, for example 90 and 120 give tags
							// 90 and 120 and the label 90~120平米.
							d.dismiss();
							initIntervalWidget(targetView, txtValueBegin
									.getText().toString(), "~", txtValueEnd
									.getText().toString(), 1, "平米");
						}
					}
				};
				d.findViewById(R.id.btnCancel).setOnClickListener(l);
				d.findViewById(R.id.btnConfirm).setOnClickListener(l);
			}
			d.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
							| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			targetView.setTag(d);
		}

		Dialog d = (Dialog) targetView.getTag();
		d.show();
		String v1 = (String) targetView.getTag(R.id.tag_item_1);
		String v2 = (String) targetView.getTag(R.id.tag_item_2);
		((TextView) d.findViewById(R.id.txtValueBegin))
				.setText(v1 == null ? "" : v1);
		((TextView) d.findViewById(R.id.txtValueEnd))
				.setText(v2 == null ? "" : v2);
	}

}
