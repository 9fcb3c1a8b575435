/*
 * Shows the notice list of one plan and opens a tapped notice in a web fragment. The fragment
 * builds its AsyncListView in code and feeds it a GonggaoListAdapter, whose request is set from
 * the PLAN_ID argument before the first loadMore(0). The list then pages by asking the adapter for
 * one request per page. Each row shows the notice title and its creation time.
 */
package com.ixvenor.zcf.module.plan;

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

public class FragmentPlanDetail_Gonggao extends CustomTitleFragment {

    private AsyncListView mListView;
    private GonggaoListAdapter mAdapter = new GonggaoListAdapter();

    public View onCreateView(LayoutInflater inflater) {
        mListView = new AsyncListView(getActivity());
        return mListView;
    }

    @Override
    protected void IntialComponent(View v, Bundle savedInstanceState) {
        super.IntialComponent(v, savedInstanceState);

        // The plan id has to be set before the adapter is attached and loading starts, since page
        // requests are built from it; a missing PLAN_ID gives 0 and no request.
        mAdapter.setPlanId(getArguments().getInt("PLAN_ID", 0));
        mListView.setAdapter(mAdapter);
        mListView.loadMore(0);
    }

    @Override
    protected void IntialListener(View v, Bundle savedInstanceState) {
        super.IntialListener(v, savedInstanceState);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are the adapter's JsonObjects; a tap passes the notice's Title and Url,
                // each defaulting to empty, to RefreshWebFragment.
                JsonObject item = (JsonObject) parent.getItemAtPosition(position);
                if (item != null) {
                    startNewFragment(RefreshWebFragment.newInstance(
                            item.optString(GonggaoListAdapter.Key.Title, ""),
                            item.optString(GonggaoListAdapter.Key.Url, "")), null, true);
                }
            }
        });
    }

    protected void IntialTitleView(ComTitleView mComTitleView) {
        super.IntialTitleView(mComTitleView);
        mComTitleView.init("项目公告", true);
    }

    private static class GonggaoListAdapter extends AsyncListJsonAdapter {

        /**
         * Initial request; setPlanId, which IntialComponent calls before any load, either replaces
         * it or sets it to null.
         */
        private JsonRequest request = new JsonRequest(HttpRequest.Method.POST
                , "/CfPlans/GetPlanNoticesByPlanId/%s", JsonRequest.getUser());

        public GonggaoListAdapter() {
        }

        @Override
        public JsonRequest getRequest(int position, int pageNum, int pageSize) {
            // A null request (no valid plan id) is returned as is. Otherwise the shared request is
            // reset and given the paging window, e.g. position 20 with pageSize 20 sends offset=20
            // and limit=20.
            if (request != null) {
                request.reset();
                request.setUrlParameter("offset", position);
                request.setUrlParameter("limit", pageSize);
            }
            return request;
        }

        public void setPlanId(int mPlanId) {
            if (mPlanId <= 0) {
                request = null;
                return;
            }
            // The plan id is passed along with the path template, whose %s slot names the plan.
            this.request = new JsonRequest(HttpRequest.Method.GET
            , "/CfPlans/GetPlanNoticesByPlanId/%s", mPlanId);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.plan_item_gonggao, null);
                ViewBinder mBinder = new ViewBinder(convertView);
                convertView.setTag(mBinder);
            }
            ViewBinder mBinder = (ViewBinder) convertView.getTag();
            JsonObject item = super.getItem(position);
            mBinder.getView(R.id.title, TextView.class).setText(item.optString(Key.Title, ""));
            // Turns the "T" separator of an ISO-style timestamp into a space for display.
            mBinder.getView(R.id.time, TextView.class).setText(item.optString(Key.CreateAt, "").replace("T"," "));
            return convertView;
        }

        private static enum Key {
            Id, Title,CreateAt,Url
        }
    }

}
