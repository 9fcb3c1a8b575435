/*
 * Lets the user search houses by keyword and then narrow the results by house type, filter and
 * sort, all held in one HouseAdapter. The keyword panel opens as soon as the screen is built.
 * Picking a listed keyword or pressing search runs search(), which copies the current type and
 * keyword into the adapter, clears the group identifier and the filter, and clicks the hidden
 * default sort slot, whose listener reloads the list. Later sort, filter and type changes each
 * update the adapter and reload while keeping the current keyword.
 */
package com.ixvenor.zcf.module.house;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.utils.StrUtil;
import cn.sharesdk.view.AsyncListView;
import cn.sharesdk.view.IconTextView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.utils.UiBuilder;

public class HouseResSearchActivity extends CustomTitleActivity implements View.OnClickListener, KeywordPanelView.OnKeywordListener {

    private static final String TAG = HouseResSearchActivity.class.getSimpleName();
    private HouseAdapter mHouseAdapter = new HouseAdapter();

    private TextView mKeywordView;
    private KeywordPanelView mKeywordPanelView;
    private AsyncListView mListView;
    private HouseResFilterDialog mHouseResFilterDialog; //筛选弹窗

    private IconTextView mHouseType; //房源类型
    //筛选条件
    private IconTextView[] mSortGroup = new IconTextView[3];
    private IconTextView mFilterCriteria;

    @Override
    public int getLayoutResId() {
        return R.layout.buy_activity_house_res_search;
    }

    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        // The shared title is hidden, because this screen has its own back button and keyword bar.
        this.title.setVisibility(View.GONE);
        this.mKeywordView = (TextView) findViewById(R.id.txtKeyword);
        this.mKeywordPanelView = (KeywordPanelView) findViewById(R.id.mKeywordPanelView);

        this.mHouseResFilterDialog = new HouseResFilterDialog(this);

        this.mHouseType = (IconTextView) findViewById(R.id.mHouseType);

        // Slot 0 exists only in code and never appears on screen. search() clicks it to apply the
        // default sort and load.
        this.mSortGroup[0] = new IconTextView(this);
        this.mSortGroup[1] = (IconTextView) findViewById(R.id.sortGroup0);
        this.mSortGroup[2] = (IconTextView) findViewById(R.id.sortGroup1);

        this.mFilterCriteria = (IconTextView) findViewById(R.id.filterCriteria);

        this.mListView = (AsyncListView) findViewById(R.id.mListView);
        this.mListView.setAdapter(mHouseAdapter);

        // Preselects index 0, the new-house code 1.
        final Dialog mDialog = UiBuilder.initChoiceDialog(this.mHouseType, true, false, "房源类型", "[['新房',1],['二手房',2],['商铺',32],['写字楼',16]]", 0);
        mDialog.setOnDismissListener(new Dialog.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // setHouseType reports whether the type changed, so closing the dialog on the same
                // choice does not reload.
                boolean changed = mHouseAdapter.setHouseType(StrUtil.parseInt(mHouseType.getTag(R.id.tag_item_1), 1));
                if(changed) {
                    mHouseAdapter.reload();
                }
            }
        });
        // Seeds the adapter's type at startup. search() reads the tag again, so a type chosen
        // later is picked up.
        mHouseAdapter.setHouseType(StrUtil.parseInt(mHouseType.getTag(R.id.tag_item_1), 1));
        // This activity implements the panel's OnKeywordListener, so a picked keyword calls back
        // into onKeywordClick.
        this.mKeywordPanelView.show(this);
    }

    @Override
    public void IntialListener(Bundle savedInstanceState) {
        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.txtKeyword).setOnClickListener(this);
        findViewById(R.id.btnSearch).setOnClickListener(this);

        View.OnClickListener sortClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for(int i = 0; i < mSortGroup.length; i++) {
                    if(mSortGroup[i] == v) {
                        // Only the clicked button stays checked, and its direction flips on every
                        // click (the first click gives ASC). The other buttons are cleared.
                        mSortGroup[i].setSelected(!mSortGroup[i].isSelected());
                        mSortGroup[i].setChecked(true);
                    } else {
                        mSortGroup[i].setSelected(false);
                        mSortGroup[i].setChecked(false);
                    }
                }

                mHouseAdapter.setSortOrder(getSortOrder());
                mHouseAdapter.reload();
            }
        };

        for (int i = 0; i < mSortGroup.length; i++) {
            mSortGroup[i].setOnClickListener(sortClickListener);
        }

        this.mHouseResFilterDialog.setOnConfirmListener(new HouseResFilterDialog.OnConfirmListener() {
            @Override
            public void onConfirm(JsonObject mCondition) {
                mHouseAdapter.setFilterCriteria(mCondition);
                // The filter button's checked state mirrors whether the adapter holds any
                // criteria.
                mFilterCriteria.setChecked(mHouseAdapter.hasFilterCriteria());
                mHouseAdapter.reload();
            }
        });
        this.mFilterCriteria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHouseResFilterDialog.show(mHouseAdapter.mHouseType);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btnBack) {
            this.onBackPressed();
        } else if(v.getId() == R.id.txtKeyword) {
            this.mKeywordPanelView.show(this);
        } else if(v.getId() == R.id.btnSearch) {
            // The typed text is passed to addKeyword before searching, so that it is offered in
            // the panel later.
            this.mKeywordPanelView.addKeyword(mKeywordView.getText().toString());
            search();
        }
    }

    @Override
    public void onKeywordClick(String mKeyword) {
        // The picked keyword replaces the typed text, because search() reads the keyword from this
        // view.
        this.mKeywordView.setText(mKeyword);
        search();
    }

    public void search() {
        // The filter dialog is reset before its condition is copied into the adapter, so each new
        // search starts from the reset condition, and the indicator then follows whatever that
        // condition holds.
        this.mKeywordPanelView.dismiss();
        this.mHouseAdapter.setHouseType(StrUtil.parseInt(mHouseType.getTag(R.id.tag_item_1), 1));
        this.mHouseAdapter.setKeyword(mKeywordView.getText().toString());
        this.mHouseAdapter.setGroupIdentifier(null);
        this.mHouseResFilterDialog.resetCondition();
        this.mHouseAdapter.setFilterCriteria(this.mHouseResFilterDialog.getCondition());
        this.mFilterCriteria.setChecked(this.mHouseAdapter.hasFilterCriteria());
        // This click is what loads the list, because its listener sets the sort and reloads. The
        // click also flips the hidden slot's direction, so two searches in a row with no other
        // sort chosen run ASC and then DESC.
        this.mSortGroup[0].performClick();
    }

    //获取排序规则
    public String[] getSortOrder() {
        String[] ss = new String[2];
        for (int i = 0; i < mSortGroup.length; i++) {
            if(mSortGroup[i].isChecked()) {
                // The first checked button's tag is the sort field, and its selected flag maps to
                // ASC, otherwise DESC. If no button is checked, both values are null.
                ss[0] = (String) mSortGroup[i].getTag();
                ss[1] = mSortGroup[i].isSelected() ? "ASC" : "DESC";
                return ss;
            }
        }
        ss = new String[] {null, null};
        return ss;
    }

    /**
     * Starts the screen with a bare intent, and the screen reads no extras.
     */
    public static void startSaleManagerSearchActivity(Context mContext, String mGroupIdentifier) {
        Intent mIntent = new Intent(mContext, HouseResSearchActivity.class);
        mContext.startActivity(mIntent);
    }

}
