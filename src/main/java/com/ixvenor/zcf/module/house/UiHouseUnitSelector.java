/*
 * Lets the user pick one house unit from a list and confirm it from the title bar.
 * HouseUnitListAdapter holds both the data and the chosen index: setData preselects the first unit
 * whose Status is not 12, onCreateView checks that row, and the confirm button writes the
 * ListView's checked position back before finishing. Units with Status 12 are drawn gray with the
 * status image and are made clickable themselves, so the touch stays with the row and the list
 * does not check it. getLastCheckItem returns the unit at the stored index.
 */
package com.ixvenor.zcf.module.house;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.json.JsonArray;
import cn.sharesdk.json.JsonObject;
import cn.sharesdk.utils.SystemDisplay;
import cn.sharesdk.utils.ViewBinder;
import cn.sharesdk.view.CheckableLayout;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleFragment;
import com.ixvenor.zcf.views.ComTitleView;

public class UiHouseUnitSelector extends CustomTitleFragment {
    private ListView mListView;
    private HouseUnitListAdapter mAdapter = new HouseUnitListAdapter();

    public JsonObject getLastCheckItem() {
        return mAdapter.getLastCheckItem();
    }

    /**
     * Replaces the list data; the preselection comes from the adapter's scan of the new rows.
     */
    public void setData(JsonArray optJsonArray, int checkedItem) {
        this.mAdapter.setData(optJsonArray);
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        mListView = new ListView(getActivity());
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        mListView.setAdapter(mAdapter);
        // Checks the adapter's preselected row, so setData has to run before the view is created.
        mListView.setItemChecked(mAdapter.mLastCheckIndex, true);
        return mListView;
    }

    protected void IntialTitleView(ComTitleView mComTitleView) {
        super.IntialTitleView(mComTitleView);
        mComTitleView.init("房源信息", true, "确定", new View.OnClickListener() {
            public void onClick(View arg0) {
                if (mListView != null) {
                    // Stores the confirmed choice in the adapter, where getLastCheckItem reads it.
                    mAdapter.mLastCheckIndex = mListView.getCheckedItemPosition();
                    finish();
                }
            }
        });
    }


    /**
     * Adapter over unit JSON objects that also owns the chosen index shared with the fragment.
     */
    private static class HouseUnitListAdapter extends BaseAdapter {
        protected final SystemDisplay sd = SystemDisplay.getInstance(null);
        private JsonArray mData = new JsonArray();
        /**
         * Starts at -1 and changes only when setData finds a unit whose Status is not 12, or on
         * confirmation.
         */
        private int mLastCheckIndex = -1;

        public JsonObject getLastCheckItem() {
            return getItem(mLastCheckIndex);
        }

        public void setData(JsonArray array) {
            mData = array == null ? new JsonArray() : array;
            // Picks the first unit not marked with Status 12; for example, statuses [12, 12, 5]
            // preselect index 2.
            for (int i = 0; i < mData.size(); i++) {
                JsonObject item = mData.optJsonObject(i, new JsonObject());
                if (item.optInt(ApiHouse.OrderCreate.House.Status, 0) != 12) {
                    mLastCheckIndex = i;
                    break;
                }
            }
            super.notifyDataSetChanged();
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewBinder mBinder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.house_buy_order_create_item_1, null);
                mBinder = new ViewBinder(convertView);
                convertView.setTag(mBinder);
            }

            JsonObject item = getItem(position);
            if (item != null) {
                mBinder = (ViewBinder) convertView.getTag();
                mBinder.getView(R.id.tv0_0, TextView.class).setText(item.optString(ApiHouse.OrderCreate.House.HouseNo, ""));
                mBinder.getView(R.id.tv0_1, TextView.class).setText(item.optString(ApiHouse.OrderCreate.House.Proportion, ""));
                mBinder.getView(R.id.tv1_0, TextView.class).setText(item.optString(ApiHouse.OrderCreate.House.Layout, "") + "　" + item.optString(ApiHouse.OrderCreate.House.Deposit, ""));
                // Total is shown as a whole number of yuan, or 0 when missing.
                mBinder.getView(R.id.tv1_1, TextView.class).setText(item.optInt(ApiHouse.OrderCreate.House.Total, 0) + "元");

                // Both branches set clickability, status-image visibility and all four text
                // colors, so a recycled row never keeps the previous unit's look.
                boolean isSold = item.optInt(ApiHouse.OrderCreate.House.Status, 0) == 12;
                if (isSold) {
                    // A clickable row handles the touch itself, so the ListView neither checks nor
                    // selects this unit.
                    convertView.setClickable(true);
                    ((CheckableLayout) convertView).setCompoundDrawablesVisible(4, 4, 4, 4);
                    mBinder.getView(R.id.imgStatus).setVisibility(View.VISIBLE);
                    mBinder.getView(R.id.tv0_0, TextView.class).setTextColor(0xff919191);
                    mBinder.getView(R.id.tv0_1, TextView.class).setTextColor(0xff919191);
                    mBinder.getView(R.id.tv1_0, TextView.class).setTextColor(0xff919191);
                    mBinder.getView(R.id.tv1_1, TextView.class).setTextColor(0xff919191);
                } else {
                    convertView.setClickable(false);
                    ((CheckableLayout) convertView).setCompoundDrawablesVisible(0, 0, 0, 0);
                    mBinder.getView(R.id.imgStatus).setVisibility(View.GONE);
                    mBinder.getView(R.id.tv0_0, TextView.class).setTextColor(0xff2C2C2C);
                    mBinder.getView(R.id.tv0_1, TextView.class).setTextColor(0xff2C2C2C);
                    mBinder.getView(R.id.tv1_0, TextView.class).setTextColor(0xff2C2C2C);
                    mBinder.getView(R.id.tv1_1, TextView.class).setTextColor(0xff2C2C2C);
                }
            }
            return convertView;
        }

        public HouseUnitListAdapter() {
        }

        public int getCount() {
            return mData.size();
        }

        public JsonObject getItem(int position) {
            return mData.optJsonObject(position, new JsonObject());
        }

        public long getItemId(int position) {
            return position;
        }

    }

}
