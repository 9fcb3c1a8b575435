/*
 * Shows the current user's received red envelopes as a paged list loaded from GetMyRedBagList,
 * with a header showing the total count and the total amount. The adapter builds each page
 * request. When the page for position 0 arrives, it reads TotalCount and TotalIntegral from the
 * response's data object and calls updateUI before the base adapter takes the rows. onResume
 * starts loading from position 0 each time the fragment comes back into view, so the header is
 * refreshed too.
 */
package com.ixvenor.zcf.module.promo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.net.JsonResponse;
import cn.sharesdk.utils.TextSpanBuilder;
import cn.sharesdk.utils.ViewBinder;
import cn.sharesdk.view.AsyncListView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleFragment;
import com.ixvenor.zcf.core.ext.AsyncListJsonAdapter;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.views.ComTitleView;

/**
 * 我的红包记录页面
 */
public class HongBaoFrag_MyList extends CustomTitleFragment {
    private AsyncListView mListView;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.promo_hongbao_mylist,null);
    }

    @Override
    protected void IntialTitleView(ComTitleView mComTitleView) {
        super.IntialTitleView(mComTitleView);
        mComTitleView.setVisibility(View.VISIBLE);
        mComTitleView.init("我的红包记录",true);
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
        // Because loading starts at position 0 on every resume, dispatchLoadSuccess also reruns
        // updateUI and refreshes the totals.
        mListView.loadMore(0);
    }

    /**
     * 刷新界面上的统计数字信息
     * @param mTotalCount    我收到的红包总个数
     * @param mTotalIntegral 我收到的红包总金额
     */
    public void updateUI(int mTotalCount,int mTotalIntegral){
        // Each number is appended with its own style arguments, so it stands apart from the fixed
        // labels around it.
        mViewBinder.getView(R.id.mCount,TextView.class).setText(new TextSpanBuilder()
                .append("收到红包：")
                .append(""+mTotalCount,0,0.0F,0xFFE6022E,0)
                .append(" 个")
        );
        mViewBinder.getView(R.id.mMoney,TextView.class).setText(new TextSpanBuilder()
                .append("金额总计： ")
                .append(""+mTotalIntegral,0,0.0F,0xFFE6022E,0)
                .append(" 元")
        );
    }
    private class MyListAdapter extends AsyncListJsonAdapter {
        /**
         * One request object serves every page. getRequest resets it before setting the page
         * fields, so fields from an earlier page do not carry over.
         */
        private JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/Activity/GetMyRedBagList");

        @Override
        public JsonRequest getRequest(int position, int pageNum, int pageSize) {
            request.reset();
            request.setFormField("PageIndex", pageNum);
            request.setFormField("PageSize", pageSize);
            return request;
        }

        @Override
        protected void dispatchLoadSuccess(JsonObject responseData, int position, int pageNum, int pageSize) {
            /**
             * 首次加载时，更新统计数据
             */
            if(position==0) {
                // A missing data object falls back to an empty one, so both totals show 0 instead
                // of failing.
                JsonObject mData = responseData.optJsonObject(JsonResponse.ResponseKey.Data,new JsonObject());
                updateUI(
                        mData.optInt("TotalCount",0),
                        mData.optInt("TotalIntegral",0)
                );
            }
            // Called after the header update so that the base adapter still receives the page's
            // rows.
            super.dispatchLoadSuccess(responseData, position, pageNum, pageSize);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ViewBinder is created once per inflated row and kept in the view's tag. Recycled
            // rows reuse it without looking their children up again.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.promo_hongbao_mylist_item,null);
                ViewBinder mBinder = new ViewBinder(convertView);
                convertView.setTag(mBinder);
            }
            ViewBinder mBinder = (ViewBinder) convertView.getTag();

            JsonObject item = super.getItem(position);
            // Every T in the timestamp becomes a space, so a date and time joined by T show as two
            // parts. A missing value shows as empty text.
            mBinder.getView(R.id.txtTime,TextView.class).setText(item.optString("UpdateAt","").replaceAll("T"," "));
            // A missing Integral shows as 0元.
            mBinder.getView(R.id.txtMoney,TextView.class).setText(item.optInt("Integral",0)+"元");

            return convertView;
        }


    }
}
