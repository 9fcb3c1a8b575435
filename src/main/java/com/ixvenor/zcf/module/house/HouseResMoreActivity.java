/*
 * Shows a house list whose whole query comes from the launching intent. The title, house type,
 * filter condition, search keyword and group identifier are copied into the adapter, and after
 * that the user can only change the sort. startSelf is the matching launcher that packs those
 * extras. The first load happens when OnLoad clicks the first sort button at the end of
 * IntialListener, after the sort listener is attached.
 */
package com.ixvenor.zcf.module.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.view.AsyncListView;
import cn.sharesdk.view.IconTextView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;

public class HouseResMoreActivity extends CustomTitleActivity {

    private static final String TAG = HouseResMoreActivity.class.getSimpleName();

    private HouseAdapter mHouseAdapter = new HouseAdapter();

    private AsyncListView mListView;

    //筛选条件
    private IconTextView[] mSortGroup = new IconTextView[3];

    @Override
    protected int getLayoutResId() {
        return R.layout.buy_activity_house_res_more;
    }

    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        // All three slots are layout buttons, so the default sort chosen in OnLoad is one the user
        // can see.
        this.mSortGroup[0] = (IconTextView) findViewById(R.id.sortGroup0);
        this.mSortGroup[1] = (IconTextView) findViewById(R.id.sortGroup1);
        this.mSortGroup[2] = (IconTextView) findViewById(R.id.sortGroup2);

        this.mListView = (AsyncListView) findViewById(R.id.mListView);
        this.mListView.setAdapter(mHouseAdapter);
    }

    @Override
    public void IntialListener(Bundle savedInstanceState) {
        View.OnClickListener sortClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for(int i = 0; i < mSortGroup.length; i++) {
                    // The clicked button is checked and its direction flips (a first click gives
                    // ASC, a second gives DESC). Every other button is cleared.
                    if(mSortGroup[i] == v) {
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
        // Runs last, so the performClick in OnLoad reaches an attached listener and triggers the
        // first load.
        OnLoad();
    }

    protected void OnLoad() {
        String mTitle = getIntent().getStringExtra("Title");
        // A missing or empty Title falls back to the default text.
        title.init(!TextUtils.isEmpty(mTitle) ? mTitle : "更多房源", true);
        mHouseAdapter.setHouseType(getIntent().getIntExtra("HouseType", -1));
        // The filter comes back as the Parcelable written by startSelf, or null when the extra is
        // absent.
        mHouseAdapter.setFilterCriteria((JsonObject) getIntent().getParcelableExtra("FilterCriteria"));
        mHouseAdapter.setKeyword(getIntent().getStringExtra("SearchInputValue"));
        mHouseAdapter.setGroupIdentifier(getIntent().getStringExtra("GroupIdentifier"));
        // Selects sortGroup0 and loads the list. The first click flips that button to selected, so
        // the list starts in ASC order on its field.
        this.mSortGroup[0].performClick();
    }

    //获取排序规则
    public String[] getSortOrder() {
        String[] ss = new String[2];
        for (int i = 0; i < mSortGroup.length; i++) {
            if(mSortGroup[i].isChecked()) {
                // The first checked button's tag is the sort field, and its selected flag gives
                // ASC, otherwise DESC. If no button is checked, both values are null.
                ss[0] = (String) mSortGroup[i].getTag();
                ss[1] = mSortGroup[i].isSelected() ? "ASC" : "DESC";
                return ss;
            }
        }
        ss = new String[] {null, null};
        return ss;
    }

    public static void startSelf(Context mContext, String mTitle, int mHouseType, int mGroupId, String mSearchInputValue, JsonObject mFilterCriteria) {
        Intent mIntent = new Intent(mContext, HouseResMoreActivity.class);
        mIntent.putExtra("Title", mTitle);
        mIntent.putExtra("HouseType", mHouseType);
        // The identifier joins the group id and the type with a comma, so group 5 with type 2
        // gives "5,2".
        mIntent.putExtra("GroupIdentifier", mGroupId + "," + mHouseType);
        mIntent.putExtra("SearchInputValue", mSearchInputValue);
        // The JsonObject travels as a Parcelable extra and is read back with getParcelableExtra in
        // OnLoad.
        mIntent.putExtra("FilterCriteria", mFilterCriteria);
        mContext.startActivity(mIntent);
    }

}
