/*
 * Shows house search results for a keyword in a paged list. The list can be re-sorted by three
 * toggle buttons and narrowed by a filter dialog. The keyword, the sort order and the filter
 * conditions are all kept in a `HouseAdapter`. Any change to them resets the adapter, so loading
 * starts again from page 1. For each page, the adapter builds a `HouseSearchReader` from the
 * current parameters. It keeps the timestamp returned by the first page and passes it on the pages
 * after that. Tapping a result opens a web detail screen with that house.
 */
package com.ixvenor.zcf.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalronor.reader.base.ReaderBase;
import cn.sharesdk.view.SpanTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.activity.web.HouseInfoWebActivity_;
import com.ixvenor.zcf.adapter.AsyncLoadAdapter;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.bean.HouseSummary;
import com.ixvenor.zcf.module.house.HouseResFilterDialog;
import cn.sharesdk.json.JsonObject;
import com.ixvenor.zcf.reader.HouseSearchReader;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.views.IconTextView;

import java.util.HashMap;
import java.util.List;

public class SearchHouseResultActivity extends CustomTitleActivity {

    private ListView mListView;
    /**
     * The default, price and area sort buttons, in that order. Index 0 is selected at startup.
     */
    private IconTextView[] mSortGroup = new IconTextView[3];
    private IconTextView mFilterCriteria;
    private HouseAdapter mHouseAdapter;
    private HouseResFilterDialog mHouseResFilterDialog;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_house_result;
    }

    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);
        title.init(true, "房源搜索");

        mHouseResFilterDialog = new HouseResFilterDialog(this);

        mListView = (ListView) findViewById(R.id.mListView);
        mSortGroup[0] = (IconTextView) findViewById(R.id.sortDefault);
        mSortGroup[1] = (IconTextView) findViewById(R.id.sortPrice);
        mSortGroup[2] = (IconTextView) findViewById(R.id.sortProportion);
        mFilterCriteria = (IconTextView) findViewById(R.id.filterCriteria);

        mHouseAdapter = new HouseAdapter(this);
        // Reads the keyword from the "mKeyword" extra. Setting it also turns on the total-count
        // toast for the first loaded page.
        mHouseAdapter.setKeyword(getIntent().getStringExtra("mKeyword"));
        mListView.setAdapter(mHouseAdapter);
    }

    @Override
    public void IntialListener(Bundle savedInstanceState) {
        super.IntialListener(savedInstanceState);
        View.OnClickListener sortClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the tapped button stays checked. Tapping it again flips its selected state,
                // which stands for ascending. For example, price tapped once gives ASC and the up
                // arrow, and tapped again gives DESC and the down arrow. The other buttons are
                // cleared to unselected.
                for (int i = 0; i < mSortGroup.length; i++) {
                    if (mSortGroup[i] == v) {
                        mSortGroup[i].setChecked(true);
                        mSortGroup[i].setSelected(mSortGroup[i].isChecked() ? !mSortGroup[i].isSelected() : false);
                    } else {
                        mSortGroup[i].setChecked(false);
                        mSortGroup[i].setSelected(false);
                    }
                    // A button tagged "IsDeafult" keeps its icon. The others show an arrow for the
                    // current direction.
                    if (!"IsDeafult".equals(mSortGroup[i].getTag())) {
                        mSortGroup[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, mSortGroup[i].isSelected() ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down, 0);
                    }
                }
                // Sends the new order to the adapter, which resets and reloads the list.
                mHouseAdapter.setSortOrder(getSortOrder());
            }
        };
        mSortGroup[0].setOnClickListener(sortClickListener);
        mSortGroup[1].setOnClickListener(sortClickListener);
        mSortGroup[2].setOnClickListener(sortClickListener);
        // Uses the listener to select the default sort at start. This needs `mSortGroup` to be
        // filled by `IntialComponent` first.
        mSortGroup[0].performClick();

        mHouseResFilterDialog.setOnConfirmListener(new HouseResFilterDialog.OnConfirmListener() {

            @Override
            public void onConfirm(JsonObject mCondition) {
                // The filter button appears checked only while at least one condition is set.
                mFilterCriteria.setChecked(!mCondition.isEmpty());
                HashMap<String, String> map = new HashMap<String, String>();
                for (String key : mCondition.keySet()) {
                    // Every value is converted to a string with `String.valueOf`, so a null value
                    // becomes the text "null".
                    map.put(key, String.valueOf(mCondition.get(key)));
                }
                mHouseAdapter.setConditions(map);
            }
        });
        mFilterCriteria.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mHouseResFilterDialog.show(0);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is checked with `instanceof` so that rows that are not houses are
                // ignored.
                Object item = parent.getItemAtPosition(position);
                if (item instanceof HouseSummary) {
                    Intent intent = new Intent(SearchHouseResultActivity.this, HouseInfoWebActivity_.class);
                    intent.putExtra("data", (HouseSummary) item);
                    intent.putExtra("url", ((HouseSummary) item).DetailUrl);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds the sort pair {key, direction} from the first checked button. The key comes from the
     * inner view's tag. The direction is "ASC" or "DESC", or null for "IsDeafult".
     */
    public String[] getSortOrder() {
        for (int i = 0; i < mSortGroup.length; i++) {
            // The tag and the checked and selected states are read from the first child view, not
            // from the `IconTextView` itself.
            CheckedTextView v = (CheckedTextView) mSortGroup[i].getChildAt(0);
            if (v.isChecked()) {
                String[] retSort = new String[2];
                retSort[0] = (String) v.getTag();
                retSort[1] = "IsDeafult".equals(retSort[0]) ? null : (v.isSelected() ? "ASC" : "DESC");
                return retSort;
            }
        }
        // If no button is checked, the default order with no direction is returned.
        return new String[] { "IsDeafult", null };
    }

    /**
     * Loads house pages asynchronously. `reset` clears the loaded data and the stored timestamp,
     * so the next load starts fresh.
     */
    public static class HouseAdapter extends AsyncLoadAdapter<HouseSummary> {

        public HashMap<String, String> mQueryConditions = new HashMap<String, String>();
        /**
         * Index 0 is the sort parameter name and index 1 is its direction. An empty name or a null
         * direction means no sort parameter is sent.
         */
        public String[] mSortOrder = { "", null };
        public String mKeyword = "";

        /**
         * The timestamp taken from the first page after each reset, passed on every later page
         * request.
         */
        private String mTimesTamp;
        /**
         * When true, the next page delivered shows a toast with the total count, and then the flag
         * turns off.
         */
        private boolean showToast;

        public HouseAdapter(Context mContext) {
            super(mContext);
            mTimesTamp = null;
            showToast = false;
        }

        public void setKeyword(String mKeyword) {
            this.mKeyword = mKeyword;
            // Changing the keyword resets the list and turns on the count toast.
            this.showToast = true;
            reset();
        }

        public void setConditions(HashMap<String, String> map) {
            mQueryConditions.clear();
            mQueryConditions.putAll(map);
            this.showToast = true;
            reset();
        }

        @Override
        public void reset() {
            // Clearing the timestamp first makes the next first page take a new one.
            mTimesTamp = null;
            super.reset();
        }

        public void setSortOrder(String[] mSortOrder) {
            // Arrays of any length other than 2 are ignored, but the list is still reset.
            if (null != mSortOrder && mSortOrder.length == 2) {
                this.mSortOrder[0] = mSortOrder[0];
                this.mSortOrder[1] = mSortOrder[1];
            }
            reset();
        }

        @Override
        protected ReaderBase getReader(int position, int pageNum, int pageSize) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.putAll(mQueryConditions);
            // The filter conditions are copied first. The keyword is then added as `HouseName` and
            // overrides any condition with that name.
            if (!TextUtils.isEmpty(mKeyword)) {
                params.put("HouseName", mKeyword);
            }
            // The default order has a null direction, so no sort parameter is added. Price ASC
            // adds the price tag's key with the value "ASC".
            if (!TextUtils.isEmpty(mSortOrder[0]) && !TextUtils.isEmpty(mSortOrder[1])) {
                params.put(mSortOrder[0], mSortOrder[1]);
            }
            // The timestamp is null for the first page after a reset.
            return new HouseSearchReader(mTimesTamp, pageNum, pageSize, params);
        }

        @Override
        protected List<HouseSummary> getReaderData(ReaderBase reader) {
            // Only the first non-empty timestamp after a reset is kept.
            if (TextUtils.isEmpty(mTimesTamp)) {
                mTimesTamp = ((HouseSearchReader) reader).getTimesTamp();
            }
            // The flag is cleared before the toast, so each keyword or filter change gives exactly
            // one toast.
            if (showToast) {
                showToast = false;
                UIHelper.showToast(mContext, String.format("共%s套房源", ((HouseSearchReader) reader).getTotalRecords()));
            }
            return ((HouseSearchReader) reader).getHouse();
        }

        private static class ViewHolder {

            public TextView tv0, tv1, tv2, tv3, tv4;
            public SpanTextView tv5;
            public ImageView ivPicture, ivSaleType;
        }

        @Override
        public View createView(int position, View convertView, ViewGroup parent) {
            // Each new row view is inflated once and its child views are cached in a `ViewHolder`
            // held as the view's tag. Recycled views reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_summary, null);

                ViewHolder holder = new ViewHolder();
                holder.tv0 = (TextView) convertView.findViewById(R.id.tv0);
                holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
                holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
                holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
                holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
                // The market price is shown struck through. The strike-through flag is added to
                // the paint's existing flags.
                holder.tv4.getPaint().setFlags(holder.tv4.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.tv5 = (SpanTextView) convertView.findViewById(R.id.tv5);
                holder.ivPicture = (ImageView) convertView.findViewById(R.id.ivPicture);
                holder.ivSaleType = (ImageView) convertView.findViewById(R.id.ivSaleType);

                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            HouseSummary detail = super.getItem(position);

            holder.tv0.setText(detail.Title);
            // The second line reads "location | area㎡ | decoration". The area is rounded to a
            // whole number (80.6 shows as "81㎡"), and missing decoration text shows as an empty
            // tail.
            SpannableStringBuilder ssb = new SpannableStringBuilder(detail.Location + "" + "");
            ssb.append(" | ").append(String.format("%.0f㎡", detail.Proportion)).append(" | ").append(TextUtils.isEmpty(detail.Decorate) ? "" : detail.Decorate);
            holder.tv1.setText(ssb);
            holder.tv2.setText(String.format("%.0f元", detail.Total));
            holder.tv3.setText(detail.Address);
            holder.tv4.setText(String.format("%.0f元", detail.MarketPrice));

            // Full-width commas are changed to ASCII commas before splitting. For example, "A，B,C"
            // gives ["A","B","C"], and an empty value gives no spans.
            String[] featureString = new String[0];
            if (!TextUtils.isEmpty(detail.Feature)) {
                featureString = detail.Feature.replace("，", ",").split(",");
            }
            holder.tv5.setSpanText(featureString);

            // The image loads asynchronously into the row, and a default drawable is used by the
            // options passed here.
            ImageLoader.getInstance().displayImage(detail.HousePhoto, holder.ivPicture, AppContext.defaultOptions(R.drawable.ad_default));

            // 12：已售；6：在售；32：已预订
            holder.ivSaleType.setVisibility(View.VISIBLE);
            if (detail.SaleStatus == 6) {
                holder.ivSaleType.setImageResource(R.drawable.ic_zaishou);
            } else if (detail.SaleStatus == 12) {
                holder.ivSaleType.setImageResource(R.drawable.ic_yishou);
            } else if (detail.SaleStatus == 32) {
                holder.ivSaleType.setImageResource(R.drawable.ic_yiyuding);
            } else {
                // Any other status hides the badge. It was made visible just above because a
                // recycled row may have hidden it earlier.
                holder.ivSaleType.setVisibility(View.GONE);
            }

            return convertView;
        }
    }
}
