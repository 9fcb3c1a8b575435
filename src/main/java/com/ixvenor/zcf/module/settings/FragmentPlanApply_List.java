/*
 * Shows the current user's submitted purchase plans as a paged list backed by
 * /HousePlan/BuyHousePlanList. The fragment creates an AsyncListView, attaches MyPlanAdapter and
 * requests the first page. The adapter builds the paged request and renders each returned JSON
 * item with title, amount, creation time and a status badge. Tapping a row opens that item's
 * detail URL in a web fragment.
 */
package com.ixvenor.zcf.module.settings;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.SystemDisplay;
import cn.sharesdk.utils.ViewBinder;
import cn.sharesdk.view.AsyncListView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleFragment;
import com.ixvenor.zcf.core.ext.AsyncListJsonAdapter;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.module.common.RefreshWebFragment;
import com.ixvenor.zcf.views.ComTitleView;

/**
 * 我的买房计划列表
 */
public class FragmentPlanApply_List extends CustomTitleFragment {

    private AsyncListView mListView;
    private MyPlanAdapter mAdapter = new MyPlanAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater) {
        mListView = new AsyncListView(getActivity());
        mListView.setDivider(getResources().getDrawable(R.drawable.shape_line_bottom_2));
        // The divider is 2 dp converted to pixels and truncated; density 1.5 gives 3 px.
        mListView.setDividerHeight((int) (2 * sd.density));
        return mListView;
    }

    @Override
    protected void IntialComponent(View v, Bundle savedInstanceState) {
        super.IntialComponent(v, savedInstanceState);
        mListView.setAdapter(mAdapter);
        // Loading starts from offset 0 right after the adapter is attached.
        mListView.loadMore(0);
    }

    @Override
    protected void IntialListener(View v, Bundle savedInstanceState) {
        super.IntialListener(v, savedInstanceState);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are the JSON objects held by the adapter; a missing DetailUrl opens the
                // detail page with an empty URL.
                JsonObject item = (JsonObject) parent.getItemAtPosition(position);
                if (item != null) {
                    startNewFragment(RefreshWebFragment.newInstance("凑钱买房计划详情", item.optString(MyPlanAdapter.Key.DetailUrl, "")), null, true);
                }
            }
        });
    }

    @Override
    protected void IntialTitleView(ComTitleView mComTitleView) {
        super.IntialTitleView(mComTitleView);
        mComTitleView.init("发起记录", true);
    }

    private static class MyPlanAdapter extends AsyncListJsonAdapter {

        /**
         * Constant names are the field names read from each list item.
         */
        private enum Key {
            Id,
            CommunityName,
            CreateDateTime,
            Status,
            WantBuyMoney,
            DetailUrl
        }

        /**
         * Supplies the screen density used to size the status badge stroke and corners.
         */
        protected final SystemDisplay sd = SystemDisplay.getInstance(null);
        /**
         * One request instance is reused for every page.
         */
        private JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/HousePlan/BuyHousePlanList");

        @Override
        public JsonRequest getRequest(int position, int pageNum, int pageSize) {
            // reset clears the previous page's fields before Offset and Limit are set; Offset
            // takes the position argument, not pageNum times pageSize.
            request.reset();
            request.setFormField("Offset", position);
            request.setFormField("Limit", pageSize);
            return request;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Holder pattern: the ViewBinder is created once per inflated row and kept in its tag,
            // so recycled rows skip the view lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.settings_applyplan_item_1, null);
                ViewBinder mBinder = new ViewBinder(convertView);
                convertView.setTag(mBinder);
            }
            ViewBinder mBinder = (ViewBinder) convertView.getTag();
            JsonObject item = super.getItem(position);
            mBinder.getView(R.id.txtTitle, TextView.class).setText(item.optString(Key.CommunityName, ""));
            // Amount and creation time are joined by a full-width space, and each T in the time
            // text is replaced with a space to separate date and time.
            mBinder.getView(R.id.txtDes, TextView.class).setText(String.format("%s　%s", item.optString(Key.WantBuyMoney, ""),
                    item.optString(Key.CreateDateTime, "").replace("T", " ")));
            final TextView txtStatus = mBinder.getView(R.id.txtStatus, TextView.class);
            // Status 1 is pending review, 2 approved and 3 rejected; each gets a rounded outline
            // badge with a 1 dp stroke and 5 dp corners, drawn in the same color as its text.
            final int mStatus = item.optInt(Key.Status, -1);
            if (mStatus == 1) {
                final int colorRed = 0xff419537;
                txtStatus.setVisibility(View.VISIBLE);
                GradientDrawable d = new GradientDrawable();
                d.setStroke((int) sd.density, colorRed);
                d.setCornerRadius((int) (5 * sd.density));
                txtStatus.setBackgroundDrawable(d);
                txtStatus.setTextColor(colorRed);
                txtStatus.setText("待审核");
            } else if (mStatus == 2) {
                final int colorRed = 0xffe5022d;
                txtStatus.setVisibility(View.VISIBLE);
                GradientDrawable d = new GradientDrawable();
                d.setStroke((int) sd.density, colorRed);
                d.setCornerRadius((int) (5 * sd.density));
                txtStatus.setBackgroundDrawable(d);
                txtStatus.setTextColor(colorRed);
                txtStatus.setText("通　过");
            } else if (mStatus == 3) {
                final int colorRed = 0xffb5b5b5;
                txtStatus.setVisibility(View.VISIBLE);
                GradientDrawable d = new GradientDrawable();
                d.setStroke((int) sd.density, colorRed);
                d.setCornerRadius((int) (5 * sd.density));
                txtStatus.setBackgroundDrawable(d);
                txtStatus.setTextColor(colorRed);
                txtStatus.setText("未通过");
            } else {
                // Any other status, including -1 when the field is absent, hides the badge; this
                // also clears a badge left over on a recycled row.
                txtStatus.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
