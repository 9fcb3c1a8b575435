/*
 * Shows a paged list of equity transfer entries fetched by POST from /EquitytTransfer/GetDatas,
 * and opens a detail screen for a tapped entry. onCreateView inflates the layout.
 * onActivityCreated then attaches the nested adapter to the list view, wires the item click and
 * starts the first load. The adapter builds each page request from the page number and size it is
 * given, and binds every row to an EquityBuyView.
 */
package com.ixvenor.zcf.module.trade;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.SystemDisplay;
import cn.sharesdk.view.AsyncListView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleFragment;
import com.ixvenor.zcf.core.ext.AsyncListJsonAdapter;
import com.ixvenor.zcf.core.http.JsonRequest;

public class EquityBuyHomeActivity extends CustomTitleFragment {

    private AsyncListView mListView;
    private EquityBuyHomeAdapter mPlanAdapter = new EquityBuyHomeAdapter();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView = (AsyncListView) mViewBinder.getView(R.id.mListView);
        mListView.setAdapter(mPlanAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JsonObject item = (JsonObject) parent.getItemAtPosition(position);
                Intent mIntent=new Intent(getActivity(),EquityBuyHomeDetailActivity.class);
                // The entry's id travels as the "ID" extra. An entry without one sends -1, which
                // the detail screen then posts as its Id field.
                mIntent.putExtra("ID",item.optInt(EquityBuyView.Key.Id,-1));
                startActivity(mIntent);
            }
        });

        //加载数据
        mListView.loadMore(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.equity_activity, null);
    }

    public static class EquityBuyHomeAdapter extends AsyncListJsonAdapter {

        protected final SystemDisplay sd = SystemDisplay.getInstance(null);
        /**
         * One request object serves every page load: getRequest resets it and rewrites the paging
         * fields each time instead of building a new request.
         */
        private JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/EquitytTransfer/GetDatas");

        @Override
        public JsonRequest getRequest(int position, int pageNum, int pageSize) {
            request.reset();
            request.setFormField("PageIndex", pageNum);
            request.setFormField("PageSize", pageSize);
            return request;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            JsonObject item = super.getItem(position);
            // A recycled row is reused only when it is already an EquityBuyView; any other view,
            // or null, is replaced by a new one.
            if (!(convertView instanceof EquityBuyView)) {
                convertView = new EquityBuyView(getContext());
            }

            ((EquityBuyView) convertView).setData(item);
            return convertView;
        }
    }
}
