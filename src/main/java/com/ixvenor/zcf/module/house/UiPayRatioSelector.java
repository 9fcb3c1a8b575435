/*
 * A fragment that lets the user pick one pay ratio from a single-choice list, which by default
 * holds nine rows from 10% to 90%. A caller can replace the rows and the preselected index with
 * setData, but the index only reaches the list when onCreateView builds it. Pressing the title
 * bar's confirm button copies the list's checked position into mLastCheckIndex and finishes the
 * fragment. After that, getLastCheckItem returns the JSON object of the chosen row.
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

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleFragment;
import com.ixvenor.zcf.views.ComTitleView;

/**出资比例选择器*/
public class UiPayRatioSelector extends CustomTitleFragment {

    /**
     * Built eagerly so setData can run before onCreateView; it holds the nine default ratio rows
     * until they are replaced.
     */
    private PayRatioListAdapter mAdapter = new PayRatioListAdapter();
    private ListView mListView;
    /**
     * Selected row index, written by setData and by the confirm button and read by onCreateView
     * and getLastCheckItem; 0 selects the 10% row.
     */
    private int mLastCheckIndex = 0;

    /**
     * Never returns null, because getItem falls back to a new empty JsonObject for an index with
     * no row.
     */
    public JsonObject getLastCheckItem() {
        return mAdapter.getItem(mLastCheckIndex);
    }

    /**
     * The adapter refreshes at once, but the checked index reaches the list only if this runs
     * before onCreateView, where setItemChecked is applied a single time.
     */
    public void setData(JsonArray data, int checkedItem) {
        mAdapter.setData(data);
        mLastCheckIndex = checkedItem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        mListView = new ListView(getActivity());
        // Single-choice mode makes the list track one checked row, which the confirm handler reads
        // back.
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        mListView.setAdapter(mAdapter);
        mListView.setItemChecked(mLastCheckIndex, true);
        return mListView;
    }

    @Override
    protected void IntialTitleView(ComTitleView mComTitleView) {
        super.IntialTitleView(mComTitleView);
        mComTitleView.init("出资比例", true, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the view was never created, the press is ignored: nothing is saved and the
                // fragment stays open.
                if (mListView != null) {
                    // Returns ListView.INVALID_POSITION (-1) when no row is checked, and
                    // getLastCheckItem then yields the empty fallback object.
                    mLastCheckIndex = mListView.getCheckedItemPosition();
                    finish();
                }
            }
        });
    }

    private static class PayRatioListAdapter extends BaseAdapter {
        protected final SystemDisplay sd = SystemDisplay.getInstance(null);
        private JsonArray mData = new JsonArray();

        /**
         * Each row has display text under Lable and a fraction under Percent; for example, the
         * label 30% pairs with 0.3.
         */
        public PayRatioListAdapter() {
            mData.clear();
            mData.add(new JsonObject("{'Lable':'10%','Percent':0.1}"));
            mData.add(new JsonObject("{'Lable':'20%','Percent':0.2}"));
            mData.add(new JsonObject("{'Lable':'30%','Percent':0.3}"));
            mData.add(new JsonObject("{'Lable':'40%','Percent':0.4}"));
            mData.add(new JsonObject("{'Lable':'50%','Percent':0.5}"));
            mData.add(new JsonObject("{'Lable':'60%','Percent':0.6}"));
            mData.add(new JsonObject("{'Lable':'70%','Percent':0.7}"));
            mData.add(new JsonObject("{'Lable':'80%','Percent':0.8}"));
            mData.add(new JsonObject("{'Lable':'90%','Percent':0.9}"));
        }

        private void setData(JsonArray array) {
            // Null becomes an empty array, so getCount and getItem always have an array to read.
            mData = array == null ? new JsonArray() : array;
            super.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A missing or non-TextView recycled view is replaced by inflating the checked-item
            // layout, and the cast below relies on that layout's root being a TextView.
            if (!(convertView instanceof TextView)) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.proj_list_item_checked_1, null);
            }
            // A row without Lable shows empty text.
            JsonObject item = getItem(position);
            ((TextView)convertView).setText(item.optString(ApiHouse.OrderCreate.PayRatio.Lable, ""));
            return convertView;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public JsonObject getItem(int position) {
            // Positions outside the array yield a new empty object instead of failing.
            return mData.optJsonObject(position, new JsonObject());
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }
    }

}
