/*
 * Shows the current user's property-sale applications as a paged list and opens an item's detail
 * page in a web fragment when it is tapped. The list view is built in code, and MyProjectAdapter
 * supplies each page request and row view. IntialComponent attaches the adapter and then starts
 * loading from page 0.
 */
package com.ixvenor.zcf.module.settings;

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
import com.ixvenor.zcf.module.common.RefreshWebFragment;
import com.ixvenor.zcf.views.ComTitleView;

public class FragmentSellHouse_List extends CustomTitleFragment {
    private AsyncListView mListView;
    private MyProjectAdapter mAdapter = new MyProjectAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater) {
        mListView = new AsyncListView(getActivity());
        mListView.setDivider(getResources().getDrawable(R.drawable.shape_divider));
        // Divider height is 5 times sd.density, truncated to an int.
        mListView.setDividerHeight((int) (5 * sd.density));

        return mListView;
    }

    @Override
    protected void IntialComponent(View v, Bundle savedInstanceState) {
        super.IntialComponent(v, savedInstanceState);
        mListView.setAdapter(mAdapter);
        mListView.loadMore(0);
    }

    @Override
    protected void IntialListener(View v, Bundle savedInstanceState) {
        super.IntialListener(v, savedInstanceState);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item at the tapped position is ignored; a missing DetailUrl opens the web
                // fragment with an empty address.
                JsonObject item = (JsonObject) parent.getItemAtPosition(position);
                if (item != null) {
                    startNewFragment(RefreshWebFragment.newInstance("我的卖房详情",
                            item.optString(MyProjectAdapter.Key.DetailUrl, "")), null, true);
                }
            }
        });

    }


    @Override
    protected void IntialTitleView(ComTitleView mComTitleView) {
        super.IntialTitleView(mComTitleView);
        mComTitleView.init("我的卖房记录", true);
    }


    private static class MyProjectAdapter extends AsyncListJsonAdapter {


        private enum Key {
            Id,
            CompoundName,
            CreateAt,
            SalePrice,
            DetailUrl;
        }

        public MyProjectAdapter() {
        }

        /**
         * One request object is shared by every page load. getRequest resets it and sets pageIndex
         * and pageSize each time, so values from the previous page do not carry over.
         */
        private JsonRequest request = new JsonRequest(HttpRequest.Method.GET,
                "/Other/GetMyEstateApplications", JsonRequest.getUser());

        @Override
        public JsonRequest getRequest(int position, int pageNum, int pageSize) {
            request.reset();
            request.setUrlParameter("pageIndex", pageNum);
            request.setUrlParameter("pageSize", pageSize);
            return request;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Each new row inflates the item layout once and keeps its ViewBinder in the tag,
                // so recycled rows reuse the bound views.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.settings_sellhouse_item_1, null);
                ViewBinder mBinder = new ViewBinder(convertView);
                convertView.setTag(mBinder);
            }

            ViewBinder mBinder = (ViewBinder) convertView.getTag();
            JsonObject item = super.getItem(position);
            String mCompoundName = item.optString(Key.CompoundName, "");
            double mSalePrice = item.optDouble(Key.SalePrice, 0);
            // The timestamp's T separator becomes a space for display; a missing value gives an
            // empty string.
            String mCreateAt = item.optString(Key.CreateAt, "").replace("T", " ");

            mBinder.getView(R.id.tv0, TextView.class).setText(mCompoundName);
            // The price is shown with no decimals and rounded half up by Formatter, so 1234.5
            // becomes 1235, followed by a full-width space and the time; a missing price shows 0.
            mBinder.getView(R.id.tv1, TextView.class).setText(String.format("售价：%.0f元\u3000%s", mSalePrice, mCreateAt));

            return convertView;
        }
    }
}
