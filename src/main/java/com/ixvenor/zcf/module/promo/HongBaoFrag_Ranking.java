/*
 * Shows everyone's red-envelope results as a paged list from GetHongBaoRankList, one row per entry
 * with name, time and amount. The adapter reuses one request and sets the page index and size for
 * each load. onResume restarts the list from position 0. Tapping the mMyList view opens
 * HongBaoFrag_MyList and passes it this fragment's arguments.
 */
package com.ixvenor.zcf.module.promo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * 大家的手气页面
 */
public class HongBaoFrag_Ranking extends CustomTitleFragment {
    private AsyncListView mListView;
    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.promo_hongbao_ranking,null);
    }

    @Override
    protected void IntialTitleView(ComTitleView mComTitleView) {
        super.IntialTitleView(mComTitleView);
        mComTitleView.setVisibility(View.VISIBLE);
        mComTitleView.init("大家的手气",true);
    }

    @Override
    protected void IntialComponent(View v, Bundle savedInstanceState) {
        super.IntialComponent(v, savedInstanceState);
        mListView = mViewBinder.getView(R.id.mListView,AsyncListView.class);
        mListView.setAdapter(new MyListAdapter());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts from position 0 whenever the fragment resumes, including when the user returns
        // from the my-list page.
        mListView.loadMore(0);
    }

    @Override
    protected void IntialListener(View v, Bundle savedInstanceState) {
        super.IntialListener(v, savedInstanceState);
        mViewBinder.getView(R.id.mMyList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards this fragment's own arguments. When it is opened from step 2 these are
                // null, because step 2 passes none.
                startNewFragment(new HongBaoFrag_MyList(),getArguments(),true);
            }
        });
    }

    /**
     * Static, so the adapter holds no reference to the fragment. getContext() here comes from the
     * adapter base class.
     */
    private static class MyListAdapter extends AsyncListJsonAdapter {
        private JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/Activity/GetHongBaoRankList");

        @Override
        public JsonRequest getRequest(int position, int pageNum, int pageSize) {
            // Clears the fields of the previous page before the new page index and size are set on
            // the shared request.
            request.reset();
            request.setFormField("PageIndex", pageNum);
            request.setFormField("PageSize", pageSize);
            return request;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The view holder is built once per inflated row and reused from the tag when the row
            // is recycled.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.promo_hongbao_ranking_item,null);
                ViewBinder mBinder = new ViewBinder(convertView);
                convertView.setTag(mBinder);
            }
            ViewBinder mBinder = (ViewBinder) convertView.getTag();

            JsonObject item = super.getItem(position);
            // Missing fields fall back to empty text and 0元, so a partial row still renders.
            mBinder.getView(R.id.txtName, TextView.class).setText(item.optString("RealName",""));
            mBinder.getView(R.id.txtTime,TextView.class).setText(item.optString("UpdateAt","").replaceAll("T"," "));
            mBinder.getView(R.id.txtMoney,TextView.class).setText(item.optInt("Integral",0)+"元");

            return convertView;
        }

    }
}
