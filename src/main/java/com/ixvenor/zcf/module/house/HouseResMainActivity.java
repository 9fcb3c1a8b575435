/*
 * Shows a house listing that the user can sort and filter, backed by one HouseAdapter that every
 * control feeds. The sort buttons, the filter dialog and the house-type choice dialog each write
 * their part into the adapter (sort order, filter condition, house type) and then ask it to
 * reload. The HouseType extra written by startActivitySelf picks which type is preselected.
 * IntialListener relies on the views and the filter dialog created in IntialComponent, so it must
 * run after it.
 */
package com.ixvenor.zcf.module.house;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.Arrays;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.utils.StrUtil;
import cn.sharesdk.view.AsyncListView;
import cn.sharesdk.view.IconTextView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.utils.UiBuilder;
import com.ixvenor.zcf.utils.UrlHelp;
import com.ixvenor.zcf.views.ComTitleView;

public class HouseResMainActivity extends CustomTitleActivity {

    private static final String TAG = HouseResMainActivity.class.getSimpleName();
    /**
     * Holds the query state (house type, sort order, filter) that all the listeners below share,
     * and also serves as the list's adapter.
     */
    private HouseAdapter mHouseAdapter = new HouseAdapter();

    private AsyncListView mListView;
    private HouseResFilterDialog mHouseResFilterDialog; //筛选弹窗

    private IconTextView mHouseType; //房源类型
    //筛选条件
    private IconTextView[] mSortGroup = new IconTextView[3];
    private IconTextView mFilterCriteria;

    @Override
    protected int getLayoutResId() {
        return R.layout.buy_activity_house_res_main;
    }

    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);

        this.mHouseResFilterDialog = new HouseResFilterDialog(this);

        this.mHouseType = (IconTextView) mViewBinder.getView(R.id.mHouseType);

        // Slot 0 is created in code and never added to the layout, so it is never on screen. It is
        // a default sort choice that performClick can select. Slots 1 and 2 are the layout's sort
        // buttons.
        this.mSortGroup[0] = new IconTextView(this);
        this.mSortGroup[1] = (IconTextView) findViewById(R.id.sortGroup0);
        this.mSortGroup[2] = (IconTextView) findViewById(R.id.sortGroup1);

        this.mFilterCriteria = (IconTextView) mViewBinder.getView(R.id.filterCriteria);

        this.mListView = (AsyncListView) mViewBinder.getView(R.id.mListView);
        this.mListView.setAdapter(mHouseAdapter);
    }

    @Override
    public void IntialListener(Bundle savedInstanceState) {
        super.IntialListener(savedInstanceState);

        View.OnClickListener sortClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the clicked button ends up checked. Its selected flag flips on every click
                // and stands for the direction, so clicking sortGroup0 once gives ASC and clicking
                // it again gives DESC. The other buttons are cleared, so switching to another
                // button starts that one at ASC.
                for(int i = 0; i < mSortGroup.length; i++) {
                    if(mSortGroup[i] == v) {
                        mSortGroup[i].setSelected(!mSortGroup[i].isSelected());
                        mSortGroup[i].setChecked(true);
                    } else {
                        mSortGroup[i].setSelected(false);
                        mSortGroup[i].setChecked(false);
                    }
                }

                // The new order is pushed before reload so that the reload uses it.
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
                // The filter button's checked state mirrors whether the adapter now holds any
                // criteria.
                mFilterCriteria.setChecked(mHouseAdapter.hasFilterCriteria());
                mHouseAdapter.reload();
            }
        });
        this.mFilterCriteria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is opened for the adapter's current house type.
                mHouseResFilterDialog.show(mHouseAdapter.mHouseType);
            }
        });

        IntialTitleView(this.title);

        // The choice values are house-type codes 1, 2, 32 and 16. The one named by the "HouseType"
        // extra is preselected, else index 0. The chosen value is read back from the view's
        // tag_item_1 tag.
        int mTypeIndex = Math.max(0, Arrays.asList(1, 2, 32, 16).indexOf(getIntent().getIntExtra("HouseType", 1)));
        // Worked example: a HouseType of 32 gives index 2. An extra of 8 is not in the list, so
        // indexOf returns -1, which Math.max lifts to 0, the new-house entry. A missing extra
        // defaults to 1, which is also index 0.
        final Dialog mDialog = UiBuilder.initChoiceDialog(this.mHouseType, true, false, "房源类型", "[['新房',1],['二手房',2],['商铺',32],['写字楼',16]]", mTypeIndex);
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
        // Seeds the adapter with the preselected type. This must come before the performClick
        // below, whose listener reloads the adapter.
        mHouseAdapter.setHouseType(StrUtil.parseInt(mHouseType.getTag(R.id.tag_item_1), 1));
        // Selects the hidden default slot, which becomes checked with ASC. Its tag is never set,
        // so getTag returns null and the first load goes out with a null sort field.
        this.mSortGroup[0].performClick();
    }

    protected void IntialTitleView(ComTitleView mComTitleView) {
        View.OnClickListener titleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked button is matched by comparing its view id with the same icon
                // resource ids handed to init below, so the two must stay in step.
                if(v.getId() == R.mipmap.ic_search_white) {
                    startActivity(new Intent(HouseResMainActivity.this, HouseResSearchActivity.class));
                } else if(v.getId() == R.mipmap.ic_calendar_white) {
                    Intent intent = new Intent(HouseResMainActivity.this, BrowserActivity.class);
                    intent.putExtra("url", UrlHelp.MMZ_BUY_HOUSE_LC);
                    intent.putExtra("title", "买房流程");
                    startActivity(intent);
                }
            }
        };
        mComTitleView.init("马上买房", true, R.mipmap.ic_search_white, R.mipmap.ic_calendar_white, titleClickListener, titleClickListener);
    }

    //获取排序规则
    public String[] getSortOrder() {
        String[] ss = new String[2];
        for (int i = 0; i < mSortGroup.length; i++) {
            if(mSortGroup[i].isChecked()) {
                // The first checked button wins. Its tag is taken as the sort field and must be a
                // String, or the cast throws. Its selected flag maps to ASC, otherwise to DESC.
                ss[0] = (String) mSortGroup[i].getTag();
                ss[1] = mSortGroup[i].isSelected() ? "ASC" : "DESC";
                return ss;
            }
        }
        // With nothing checked, both the field and the direction are null.
        ss = new String[] {null, null};
        return ss;
    }

    /**
     * The type given here is read back as the HouseType extra when the type dialog's preselection
     * is chosen.
     */
    public static void startActivitySelf(Context mContext, int mHouseType) {
        Intent mIntent = new Intent(mContext, HouseResMainActivity.class);
        mIntent.putExtra("HouseType", mHouseType);
        mContext.startActivity(mIntent);
    }

}
