/*
 * Shows the user's house-purchase orders as a paged list and opens the detail fragment for a
 * tapped order. The fragment's whole view is one AsyncListView. The nested adapter supplies one
 * POST request per page and binds each JSON item into a recycled row layout. Loading starts with
 * loadMore(0) once the adapter is attached. A tap passes the item's Id to
 * FragmentHouseBuyOrder_Detail under the "OrderID" argument key, which that fragment reads on
 * resume.
 */
package com.ixvenor.zcf.module.house;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.ViewBinder;
import cn.sharesdk.view.AsyncListView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleFragment;
import com.ixvenor.zcf.core.ext.AsyncListJsonAdapter;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.views.ComTitleView;

public class FragmentHouseBuyOrder_List extends CustomTitleFragment {
    /**
     * The adapter is created together with the fragment and attached to the list in
     * IntialComponent.
     */
    private HouseBuyOrderAdapter mAdapter = new HouseBuyOrderAdapter();

    private AsyncListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        // The list view is the whole layout; it is kept in a field because component and listener
        // setup use it after this method returns.
        mListView = new AsyncListView(getActivity());
        mListView.setDivider(getResources().getDrawable(R.drawable.shape_divider));
        // The divider height of 5 is multiplied by sd.density and truncated to whole pixels.
        mListView.setDividerHeight((int) (5 * sd.density));
        return mListView;
    }

    @Override
    protected void IntialComponent(View v, Bundle savedInstanceState) {
        super.IntialComponent(v, savedInstanceState);
        mListView.setAdapter(mAdapter);
        // This call must follow setAdapter, since the first page request is built by this
        // adapter's getRequest.
        mListView.loadMore(0);
    }

    @Override
    protected void IntialListener(View v, Bundle savedInstanceState) {
        super.IntialListener(v, savedInstanceState);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JsonObject item = (JsonObject) parent.getItemAtPosition(position);
                // A null item is skipped, so no detail screen opens without data behind it.
                if (item != null) {
                    Bundle mBundle = new Bundle();
                    // A missing Id is sent as an empty string rather than null.
                    mBundle.putString("OrderID", item.optString(HouseBuyOrderAdapter.Key.Id, ""));
                    startNewFragment(new FragmentHouseBuyOrder_Detail(), mBundle, true);
                }
            }
        });
    }

    @Override
    protected void IntialTitleView(ComTitleView mComTitleView) {
        super.IntialTitleView(mComTitleView);
        mComTitleView.init("购房记录", true);
    }

    /**
     * The class is static, so it holds no reference to the fragment and reaches a context only
     * through getContext().
     */
    private static class HouseBuyOrderAdapter extends AsyncListJsonAdapter {
        /**
         * One request object is shared by every page load and refilled in getRequest.
         */
        private JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/OrderHouse/GetDatas");

        @Override
        public JsonRequest getRequest(int position, int pageNum, int pageSize) {
            // reset is called first on each page so the shared request can be reused rather than
            // recreated; PageIndex and PageSize come straight from the list's paging arguments.
            request.reset();
            request.setFormField("PageIndex", pageNum);
            request.setFormField("PageSize", pageSize);
            return request;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row inflates the layout once and caches a ViewBinder in its tag; recycled rows
            // keep that tag, so the lookup below works in both cases.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.house_buy_order_list_item_1, null);
                ViewBinder mBinder = new ViewBinder(convertView);
                convertView.setTag(mBinder);
            }
            ViewBinder mBinder = (ViewBinder) convertView.getTag();
            JsonObject item = super.getItem(position);
            // A missing PayFlag reads as 0 and takes the else branch.
            int mPayFlag = item.optInt(Key.PayFlag, 0);
            if (mPayFlag == 8) {
                mBinder.getView(R.id.tv_0_0, TextView.class).setText("类型：" + item.optString(Key.Type, "---"));
                mBinder.getView(R.id.tv_0_1, TextView.class).setText("楼盘名称：" + item.optString(Key.CommunityName, "---"));
                mBinder.getView(R.id.tv_1_0, TextView.class).setText("房号：" + item.optString(Key.HouseNo, "---"));
                mBinder.getView(R.id.tv_1_1, TextView.class).setText("房价：" + item.optString(Key.HousingPrice, "---"));
                ((View) mBinder.getView(R.id.tv_2_0).getParent()).setVisibility(View.GONE);
                mBinder.getView(R.id.tv_3_0, TextView.class).setText("时间：" + item.optString(Key.CreateDateTime, "---"));
                mBinder.getView(R.id.tv_3_1, TextView.class).setText("订金：" + item.optString(Key.DownPayment, "---"));
            } else {
                mBinder.getView(R.id.tv_0_0, TextView.class).setText("类型：" + item.optString(Key.Type, "---"));
                mBinder.getView(R.id.tv_0_1, TextView.class).setText("楼盘名称：" + item.optString(Key.CommunityName, "---"));
                mBinder.getView(R.id.tv_1_0, TextView.class).setText("房号：" + item.optString(Key.HouseNo, "---"));
                mBinder.getView(R.id.tv_1_1, TextView.class).setText("房价：" + item.optString(Key.HousingPrice, "---"));
                ((View) mBinder.getView(R.id.tv_2_0).getParent()).setVisibility(View.VISIBLE);
                mBinder.getView(R.id.tv_2_0, TextView.class).setText("个人出资：" + item.optString(Key.Percentage, "---"));
                mBinder.getView(R.id.tv_2_1, TextView.class).setText("优惠卡：" + item.optString(Key.Preferential, "---"));
                mBinder.getView(R.id.tv_3_0, TextView.class).setText("时间：" + item.optString(Key.CreateDateTime, "---"));
                // Both branches fill tv_3_1 from DownPayment; only the label differs.
                mBinder.getView(R.id.tv_3_1, TextView.class).setText("实付金额：" + item.optString(Key.DownPayment, "---"));
            }
            return convertView;
        }

        /**
         * Field names read from each list item, private to this adapter.
         */
        private enum Key {
            Id,
            PayFlag,
            Type,
            CommunityName,
            HouseNo,
            HousingPrice,
            Percentage,
            Preferential,
            CreateDateTime,
            DownPayment,
        }
    }
}
