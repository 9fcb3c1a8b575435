/*
 * Right-aligned filter panel for house listings that lets the user pick district and street, total
 * price, average price, floor area and room layout, and keeps the last confirmed choice as a
 * JsonObject. Each summary TextView holds its picked values in the tag_item_1 and tag_item_2 tags.
 * show and Cancel write the saved condition into those tags through updateUI. Confirm reads the
 * tags back into the condition through saveCondition and hands it to the OnConfirmListener.
 * Clicking a row opens a child dialog that is built once and cached in the row's plain tag; its
 * confirm writes new tags and text to the row, not to the condition.
 */
package com.ixvenor.zcf.module.house;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.bean.OptionItem;
import cn.sharesdk.json.JsonObject;
import cn.sharesdk.utils.StrUtil;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.utils.UiBuilder;

import java.util.ArrayList;

/**
 * The dialog owns mCondition; the rows' tags are only an editing copy, so nothing reaches the
 * condition until Confirm.
 */
public class HouseResFilterDialog extends Dialog implements View.OnClickListener {

    /**
     * Loads the layout through UiBuilder with the Theme_Panel style and wires every row and the
     * three buttons to this class's onClick, so all clicks are dispatched by view id.
     */
    public HouseResFilterDialog(Context mContext) {
        super(mContext, android.R.style.Theme_Panel);
        UiBuilder.initDialogStyle_RightAlign(this, R.layout.buy_dialog_house_res_filter, true);
        txtArea = findViewById(R.id.txtArea);
        txtTotalPrice = findViewById(R.id.txtTotalPrice);
        txtAvgPrice = findViewById(R.id.txtAvgPrice);
        txtProportion = findViewById(R.id.txtProportion);
        txtLayout = findViewById(R.id.txtLayout);

        txtArea.setOnClickListener(this);
        txtTotalPrice.setOnClickListener(this);
        txtAvgPrice.setOnClickListener(this);
        txtProportion.setOnClickListener(this);
        txtLayout.setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnConfirm).setOnClickListener(this);
        findViewById(R.id.btnReset).setOnClickListener(this);
    }

    /**
     * Optional; onClick checks for null before calling it, so Confirm still saves and closes
     * without one.
     */
    private OnConfirmListener mOnConfirmListener = null;
    public void setOnConfirmListener(OnConfirmListener mOnConfirmListener) {
        this.mOnConfirmListener = mOnConfirmListener;
    }

    /**
     * Summary rows. Each keeps the selected values as strings in tag_item_1 (begin, district or
     * room type) and tag_item_2 (end or street). The range and layout rows also keep their cached
     * child Dialog in the untagged setTag slot.
     */
    private TextView txtArea;
    private TextView txtTotalPrice;
    private TextView txtAvgPrice;
    private TextView txtProportion;
    private TextView txtLayout;

    /**
     * Calls super.show() before the visibility changes and updateUI, because updateUI relies on
     * isShown(), which is false for any view while the window is not showing. Type 1 hides the
     * floor-area row, and the layout row appears only for type 2.
     */
    public void show(int mHouseType) {
        super.show();

        ((View) txtProportion.getParent()).setVisibility(mHouseType == 1 ?
                View.GONE : View.VISIBLE);
        ((View) txtLayout.getParent()).setVisibility(mHouseType == 2 ?
                View.VISIBLE : View.GONE);

        // Each opening starts from the last confirmed condition, and keys for rows hidden for this
        // type are dropped from it.
        updateUI(mCondition);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtArea) {
            UiBuilder.showAreaDialog((TextView) v, true, false);
        } else if (v.getId() == R.id.txtTotalPrice) {
            showTotalPriceDialog((TextView) v, false);
        } else if (v.getId() == R.id.txtAvgPrice) {
            showAvgPriceDialog((TextView) v, false);
        } else if (v.getId() == R.id.txtProportion) {
            showProportionDialog((TextView) v, false);
        } else if (v.getId() == R.id.txtLayout) {
            showLayoutDialog((TextView) v, false);
        } else if (v.getId() == R.id.btnConfirm) {
            saveCondition();
            if (mOnConfirmListener != null) {
                mOnConfirmListener.onConfirm(getCondition());
            }
            super.dismiss();
        } else if (v.getId() == R.id.btnCancel) {
            // Cancel throws away unconfirmed row edits by rewriting the rows from mCondition.
            updateUI(mCondition);
            super.dismiss();
        } else if (v.getId() == R.id.btnReset) {
            // Reset only clears the rows. mCondition keeps its old keys until Confirm saves the
            // cleared rows or Cancel restores them.
            updateUI(new JsonObject());
        }
    }

    /**
     * 接口
     */
    public interface OnConfirmListener {
        /**
         * Called with the dialog's own condition object right after Confirm has rebuilt it.
         */
        void onConfirm(JsonObject condition);
    }


    /**
     * The last confirmed filter, possibly holding District, Street, City, Province,
     * SalePriceBegin/End, AvgPriceBegin/End, ProportionBegin/End, RoomType and RoomType_Name; it
     * is empty until the first Confirm.
     */
    private JsonObject mCondition = new JsonObject();

    /**
     * Writes a condition into the widgets. Missing or empty keys clear the matching widget. When
     * the area or layout row isn't shown, this removes its keys from initValues itself, so passing
     * mCondition trims the saved condition too.
     */
    public void updateUI(JsonObject initValues) {
        // District and street are joined as "district-street"; if only one is present, only that
        // one is shown.
        initAreaWidget(txtArea, "-",
                initValues.optString("District", null),
                initValues.optString("Street", null));

        // Saved total prices are in full units, so dividing by 10000 shows them in 万. For example,
        // "500000" and "800000" give tags "50" and "80" and the text "50~80万".
        initIntervalWidget(txtTotalPrice,
                initValues.optString("SalePriceBegin", null), "~",
                initValues.optString("SalePriceEnd", null), 10000, "万");
        initIntervalWidget(txtAvgPrice,
                initValues.optString("AvgPriceBegin", null), "~",
                initValues.optString("AvgPriceEnd", null), 1, "元/㎡");

        // isShown is true only when the row's parent is visible and the dialog is showing, which
        // is why show() calls this after super.show().
        if (!txtProportion.isShown()) {
            initValues.remove("ProportionBegin");
            initValues.remove("ProportionEnd");
        }
        initIntervalWidget(txtProportion,
                initValues.optString("ProportionBegin", null), "~",
                initValues.optString("ProportionEnd", null), 1, "平米");

        if (!txtLayout.isShown()) {
            initValues.remove("RoomType");
            initValues.remove("RoomType_Name");
        }
        // RoomType_Name is shown as it is and RoomType goes into the tag; no lookup against the
        // option list happens here.
        txtLayout.setText(initValues.optString("RoomType_Name", ""));
        txtLayout.setTag(R.id.tag_item_1, initValues.optString("RoomType", null));
    }

    /**
     * Returns the live mCondition, not a copy, so a later saveCondition or resetCondition changes
     * what an earlier caller holds.
     */
    public JsonObject getCondition() {
        return mCondition;
    }

    /**
     * Clears the saved condition without touching the rows; the next show or Cancel then empties
     * the rows through updateUI.
     */
    public void resetCondition() {
        mCondition.clear();
    }

    /**
     * Rebuilds mCondition from the row tags and writes only non-empty values, so an empty row
     * leaves its keys absent rather than empty.
     */
    private void saveCondition() {
        mCondition.clear();//新的条件(旧的删除)

        if (!TextUtils.isEmpty((String) txtArea.getTag(R.id.tag_item_2))) {
            mCondition.put("Street", (String) txtArea.getTag(R.id.tag_item_2));
        }
        if (!TextUtils.isEmpty((String) txtArea.getTag(R.id.tag_item_1))) {
            mCondition.put("District", (String) txtArea.getTag(R.id.tag_item_1));
        }
        // City and Province are added only together with a district; a street alone is saved
        // without them.
        if (mCondition.containsKey("District")) {
            mCondition.put("City", "武汉");
            mCondition.put("Province", "湖北");
        }

        if (!TextUtils.isEmpty((String) txtTotalPrice.getTag(R.id.tag_item_1))) {
            // Price tags are in 万, so appending "0000" multiplies by 10000 as text. Tag "50"
            // becomes "500000", the form that updateUI divides back.
            mCondition.put("SalePriceBegin", txtTotalPrice.getTag(R.id.tag_item_1) + "0000");
        }
        if (!TextUtils.isEmpty((String) txtTotalPrice.getTag(R.id.tag_item_2))) {
            mCondition.put("SalePriceEnd", txtTotalPrice.getTag(R.id.tag_item_2) + "0000");
        }
        if (!TextUtils.isEmpty((String) txtAvgPrice.getTag(R.id.tag_item_1))) {
            mCondition.put("AvgPriceBegin", (String) txtAvgPrice.getTag(R.id.tag_item_1));
        }
        if (!TextUtils.isEmpty((String) txtAvgPrice.getTag(R.id.tag_item_2))) {
            mCondition.put("AvgPriceEnd", (String) txtAvgPrice.getTag(R.id.tag_item_2));
        }

        // Checks the parent's visibility flag rather than isShown, so the row counts as long as
        // show() made it visible.
        if (((View) txtProportion.getParent()).getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty((String) txtProportion.getTag(R.id.tag_item_1))) {
                mCondition.put("ProportionBegin", (String) txtProportion.getTag(R.id.tag_item_1));
            }
            if (!TextUtils.isEmpty((String) txtProportion.getTag(R.id.tag_item_2))) {
                mCondition.put("ProportionEnd", (String) txtProportion.getTag(R.id.tag_item_2));
            }
        }

        if (((View) txtLayout.getParent()).getVisibility() == View.VISIBLE) {
            if (!TextUtils.isEmpty((String) txtLayout.getTag(R.id.tag_item_1))) {
                // Both keys are written only when a room-type value exists; the name is taken from
                // the row's displayed text.
                mCondition.put("RoomType_Name", txtLayout.getText().toString());
                mCondition.put("RoomType", (String) txtLayout.getTag(R.id.tag_item_1));
            }
        }
    }

    /**
     * 文本-单(多)选框
     */
    private void initAreaWidget(TextView tv, String split,
                                String district, String street) {
        // Each part goes into its tag only when non-empty and is cleared otherwise, so
        // saveCondition sees null for a missing part. For example, "X" and "" give tag_item_1 "X",
        // tag_item_2 null and the text "X".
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
            tv.setText("");
        }
    }
    /**
     * 文本-区间(范围)选框
     */
    private void initIntervalWidget(TextView tv,
                                    CharSequence startNumS, CharSequence split, CharSequence endNumS,
                                    int formatUnit, String formatUnitName) {
        // Renders a begin/end pair as tags and a label. updateUI uses it with formatUnit 10000 for
        // total price, and the range dialogs' confirm uses it with formatUnit 1, because their
        // values are already in display units.
        int startNum, endNum;
        // Parsed with -1 as the fallback. Any negative result counts as not set, so zero is a
        // valid bound.
        startNum = StrUtil.parseInt(startNumS, -1);
        endNum = StrUtil.parseInt(endNumS, -1);

        // There are four cases. With neither bound the text is empty; begin only gives "60平米以上";
        // end only gives "60平米以下"; both give "60~90平米". Integer division truncates, so 555555 with
        // unit 10000 shows and tags as 55.
        if (startNum < 0 && endNum < 0) {
            tv.setTag(R.id.tag_item_1, null);
            tv.setTag(R.id.tag_item_2, null);
            tv.setText("");
        } else if (startNum >= 0 && endNum < 0) {
            // Tags store the divided value, so a tag is in the display unit that the child dialogs
            // put into their input fields.
            tv.setTag(R.id.tag_item_1, startNum/formatUnit + "");
            tv.setTag(R.id.tag_item_2, null);
            tv.setText(String.format("%s%s以上", startNum/formatUnit, formatUnitName));
        } else if (startNum < 0 && endNum >= 0) {
            tv.setTag(R.id.tag_item_1, null);
            tv.setTag(R.id.tag_item_2, endNum/formatUnit + "");
            tv.setText(String.format("%s%s以下", endNum/formatUnit, formatUnitName));
        } else {
            tv.setTag(R.id.tag_item_1, startNum/formatUnit + "");
            tv.setTag(R.id.tag_item_2, endNum/formatUnit + "");
            tv.setText(String.format("%s%s%s%s", startNum/formatUnit, split, endNum/formatUnit, formatUnitName));
        }
    }


    //面积选择框
    private void showProportionDialog(final TextView targetView, boolean isWindowDim) {
        // The untagged slot holds the child dialog once it is built. The first click builds it
        // with fixed floor-area brackets, whose second argument carries the BeginValue and
        // EndValue that the list and the text watcher read back.
        if (!(targetView.getTag() instanceof Dialog)) {
            ArrayList<OptionItem> mData = new ArrayList<OptionItem>();
            mData.add(OptionItem.create("全部", "{}"));
            mData.add(OptionItem.create("60平米以下", "{EndValue:60}"));
            mData.add(OptionItem.create("60~90平米", "{BeginValue:60,EndValue:90}"));
            mData.add(OptionItem.create("90~120平米", "{BeginValue:90,EndValue:120}"));
            mData.add(OptionItem.create("120~140平米", "{BeginValue:120,EndValue:140}"));
            mData.add(OptionItem.create("140~200平米", "{BeginValue:140,EndValue:200}"));
            mData.add(OptionItem.create("200平米以上", "{BeginValue:200}"));

            initRangeChoiceDialog(targetView, isWindowDim, mData, "面积", "平米");
        }
        // Shows the dialog first, then copies the row's tags into the input fields; the text
        // watcher then checks the matching option, if there is one.
        Dialog finalDialog = (Dialog) targetView.getTag();
        finalDialog.show();

        String beginValue = (String) targetView.getTag(R.id.tag_item_1);
        String endValue = (String) targetView.getTag(R.id.tag_item_2);
        ((TextView) finalDialog.findViewById(R.id.txtValueBegin)).setText(beginValue == null ? "" : beginValue);
        ((TextView) finalDialog.findViewById(R.id.txtValueEnd)).setText(endValue == null ? "" : endValue);
    }
    //均价选择框
    private void showAvgPriceDialog(final TextView targetView, boolean isWindowDim) {
        // Same flow as the floor-area dialog, with average-price brackets in 元/㎡; values are typed
        // and shown in the same unit that is saved.
        if (!(targetView.getTag() instanceof Dialog)) {
            ArrayList<OptionItem> mData = new ArrayList<OptionItem>();
            mData.add(OptionItem.create("全部", "{}"));
            mData.add(OptionItem.create("5000元/㎡以下", "{EndValue:5000}"));
            mData.add(OptionItem.create("5000~8000元/㎡", "{BeginValue:5000,EndValue:8000}"));
            mData.add(OptionItem.create("8000~10000元/㎡", "{BeginValue:8000,EndValue:10000}"));
            mData.add(OptionItem.create("10000~15000元/㎡", "{BeginValue:10000,EndValue:15000}"));
            mData.add(OptionItem.create("15000元/㎡以上", "{BeginValue:15000}"));

            initRangeChoiceDialog(targetView, isWindowDim, mData, "均价", "元/㎡");
        }
        Dialog finalDialog = (Dialog) targetView.getTag();
        finalDialog.show();

        String beginValue = (String) targetView.getTag(R.id.tag_item_1);
        String endValue = (String) targetView.getTag(R.id.tag_item_2);
        ((TextView) finalDialog.findViewById(R.id.txtValueBegin)).setText(beginValue == null ? "" : beginValue);
        ((TextView) finalDialog.findViewById(R.id.txtValueEnd)).setText(endValue == null ? "" : endValue);
    }
    //总价选择框
    private void showTotalPriceDialog(final TextView targetView, boolean isWindowDim) {
        // Same flow with total-price brackets in 万. The inputs and tags stay in 万, and only
        // saveCondition scales them to full units.
        if (!(targetView.getTag() instanceof Dialog)) {
            ArrayList<OptionItem> mData = new ArrayList<OptionItem>();
            mData.add(OptionItem.create("全部", "{}"));
            mData.add(OptionItem.create("50万以下", "{EndValue:50}"));
            mData.add(OptionItem.create("50~80万", "{BeginValue:50,EndValue:80}"));
            mData.add(OptionItem.create("80~100万", "{BeginValue:80,EndValue:100}"));
            mData.add(OptionItem.create("100~120万", "{BeginValue:100,EndValue:120}"));
            mData.add(OptionItem.create("120~150万", "{BeginValue:120,EndValue:150}"));
            mData.add(OptionItem.create("150~180万", "{BeginValue:150,EndValue:180}"));
            mData.add(OptionItem.create("180~200万", "{BeginValue:180,EndValue:200}"));
            mData.add(OptionItem.create("200万以上", "{BeginValue:200}"));

            initRangeChoiceDialog(targetView, isWindowDim, mData, "总价", "万");
        }
        Dialog finalDialog = (Dialog) targetView.getTag();
        finalDialog.show();

        String beginValue = (String) targetView.getTag(R.id.tag_item_1);
        String endValue = (String) targetView.getTag(R.id.tag_item_2);
        ((TextView) finalDialog.findViewById(R.id.txtValueBegin)).setText(beginValue == null ? "" : beginValue);
        ((TextView) finalDialog.findViewById(R.id.txtValueEnd)).setText(endValue == null ? "" : endValue);
    }

    /**
     * Builds a range picker for one row: a preset list plus free begin/end inputs. Picking a
     * preset fills the inputs and confirms at once, typing keeps the list check in step with the
     * inputs, and confirm writes the inputs to the row. The finished dialog is stored in the row's
     * untagged slot, so later clicks reuse it with its state.
     */
    private void initRangeChoiceDialog(final TextView targetView, boolean isWindowDim,
                                       ArrayList<OptionItem> mData, String title, final String formatUnitName) {
        // The child dialog uses the same panel theme and right alignment as the parent; every
        // caller here passes false for isWindowDim.
        final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Panel);
        UiBuilder.initDialogStyle_RightAlign(dialog, R.layout.buy_dialog_house_res_filter_child_1, isWindowDim);
        ((TextView)dialog.findViewById(R.id.txtTitle)).setText(title);
        final TextView txtValueBegin = dialog.findViewById(R.id.txtValueBegin);
        final TextView txtValueEnd = dialog.findViewById(R.id.txtValueEnd);
        txtValueBegin.setHint("起始" + title);
        txtValueEnd.setHint("终止" + title);

        final ListView mListView = (ListView) dialog.findViewById(R.id.mListView);
        mListView.setAdapter(new ArrayAdapter<OptionItem>(getContext(), R.layout.proj_list_item_checked_1, mData));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the option at the list's checked position, not the clicked position
                // argument. The bracket's begin and end go into the inputs, and a missing key
                // becomes empty text.
                OptionItem item = (OptionItem) mListView.getItemAtPosition(mListView.getCheckedItemPosition());
                txtValueBegin.setText(item.optString("BeginValue", ""));
                txtValueEnd.setText(item.optString("EndValue", ""));

                // Runs the same confirm handler as a button tap, so preset picks and typed values
                // take one path.
                dialog.findViewById(R.id.btnConfirm).performClick();
            }
        });
        // Keeps the list selection in step with whatever the two inputs hold.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                String start = txtValueBegin.getText().toString();
                String end = txtValueEnd.getText().toString();
                // Checks the first option whose begin and end both equal the inputs as text, and
                // clears choices at each non-match before it, so nothing stays checked when no
                // option matches. For example, "60" and "90" check "60~90平米", "65" and "90" check
                // nothing, and two empty inputs check "全部".
                for (int i = 0; i < mListView.getCount(); i++) {
                    OptionItem item = (OptionItem) mListView.getItemAtPosition(i);
                    if (start.equals(item.optString("BeginValue", "")) &&
                        end.equals(item.optString("EndValue", ""))) {
                        mListView.setItemChecked(i, true);
                        break;
                    } else {
                        mListView.clearChoices();
                    }
                }
            }
        };
        // One watcher serves both inputs, because a match depends on the pair.
        txtValueBegin.addTextChangedListener(watcher);
        txtValueEnd.addTextChangedListener(watcher);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btnCancel) {
                    dialog.dismiss();
                } else if (v.getId() == R.id.btnConfirm) {
                    dialog.dismiss();
                    // Dismisses the dialog, then renders the raw input text with unit 1, so the
                    // row's tags stay in the dialog's display unit.
                    initIntervalWidget(targetView,
                            txtValueBegin.getText(), "~", txtValueEnd.getText(), 1, formatUnitName);
                }
            }
        };
        dialog.findViewById(R.id.btnCancel).setOnClickListener(listener);
        dialog.findViewById(R.id.btnConfirm).setOnClickListener(listener);

        //键盘弹出, 窗口被压缩
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Caching the dialog in the untagged slot leaves tag_item_1 and tag_item_2 free for the
        // values.
        targetView.setTag(dialog);
    }

    //户型list
    private void showLayoutDialog(final TextView targetView, boolean isWindowDim) {
        // Builds the room-type list on the first click. "全部" carries a null value, so choosing it
        // leaves no RoomType for saveCondition to save.
        if (!(targetView.getTag() instanceof Dialog)) {
            ArrayList<OptionItem> mData = new ArrayList<OptionItem>();
            mData.add(new OptionItem("全部", null));
            mData.add(new OptionItem("一居", "1"));
            mData.add(new OptionItem("二居", "2"));
            mData.add(new OptionItem("三居", "3"));
            mData.add(new OptionItem("四居", "4"));
            mData.add(new OptionItem("五居", "5"));
            mData.add(new OptionItem("五居以上", "6"));
            initSingleChoiceDialog(targetView, isWindowDim, mData, "户型");
        }
        Dialog finalDialog = (Dialog) targetView.getTag();
        ListView mListView = (ListView) finalDialog.findViewById(R.id.mListView);
        // A null tag is compared as the empty string, matching an option whose value reads back as
        // empty.
        String mValue = (String) targetView.getTag(R.id.tag_item_1);
        for (int i = 0; i < mListView.getCount(); i++) {
            OptionItem item = (OptionItem) mListView.getItemAtPosition(i);

            if (item != null) {
                String itemValue = item.optString(OptionItem.FieldKey.VALUE, "");
                if (itemValue.equals(mValue == null ? "" : mValue)) {
                    mListView.setItemChecked(i, true);
                }
            }
        }
        // Checks are set before showing; a tag that matches no option leaves the list's earlier
        // check in place.
        finalDialog.show();
    }

    /**
     * Single-choice variant of the same child layout: the confirm button and range inputs are
     * hidden, and tapping an item confirms immediately.
     */
    private void initSingleChoiceDialog(final TextView targetView, boolean isWindowDim,
                                        ArrayList<OptionItem> mData, String title) {
        final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Panel);
        UiBuilder.initDialogStyle_RightAlign(dialog, R.layout.buy_dialog_house_res_filter_child_1, isWindowDim);
        ((TextView)dialog.findViewById(R.id.txtTitle)).setText(title);
        dialog.findViewById(R.id.btnConfirm).setVisibility(View.GONE);
        dialog.findViewById(R.id.txtValueBegin).setVisibility(View.GONE);
        dialog.findViewById(R.id.txtValueEnd).setVisibility(View.GONE);

        final ListView mListView = (ListView) dialog.findViewById(R.id.mListView);
        mListView.setAdapter(new ArrayAdapter<OptionItem>(getContext(), R.layout.proj_list_item_checked_1, mData));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // performClick still runs the listener although the button is GONE, so a tap takes
                // the confirm path.
                dialog.findViewById(R.id.btnConfirm).performClick();
            }
        });

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btnCancel) {
                    dialog.dismiss();
                } else if (v.getId() == R.id.btnConfirm) {
                    // With no checked item, getCheckedItemPosition gives an invalid position and
                    // getItemAtPosition returns null, so nothing changes and the dialog stays
                    // open.
                    OptionItem item = (OptionItem) mListView.getItemAtPosition(mListView.getCheckedItemPosition());
                    if (item != null) {
                        // The option item itself is passed to setText as the row's text, and
                        // saveCondition later saves that text as RoomType_Name.
                        targetView.setText(item);
                        targetView.setTag(R.id.tag_item_1, item.optString(OptionItem.FieldKey.VALUE, null));
                        dialog.dismiss();
                    }
                }
            }
        };
        dialog.findViewById(R.id.btnCancel).setOnClickListener(listener);
        dialog.findViewById(R.id.btnConfirm).setOnClickListener(listener);

        //键盘弹出, 窗口被压缩
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Same caching as the range dialog; showLayoutDialog finds the dialog again by checking
        // the tag's type.
        targetView.setTag(dialog);
    }
}
