/*
 * Lists the user's viewing appointments in a paged AsyncListView that is built in code and added
 * to mContentView. RecordListAdapter supplies each page's request and each row's view. Tapping a
 * row opens YuySeeHouseDetailActivity with that record's Id.
 */
package com.ixvenor.zcf.module.yuy;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.ext.AsyncListJsonAdapter;
import com.ixvenor.zcf.core.http.JsonRequest;

public class YuySeeHouseRecordActivity extends CustomTitleActivity {
    private AsyncListView mListView;
    private RecordListAdapter mRecordListAdapter = new RecordListAdapter();

    @Override public void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);
        title.init("预约看房记录", true);
        mListView = new AsyncListView(this);
        mListView.setDivider(new ColorDrawable(0xffebebeb));
        // The height is truncated to int, so with sd.density at 1.5, 5 * 1.5 = 7.5 becomes 7.
        mListView.setDividerHeight((int) (5 * sd.density));
        mContentView.addView(mListView);
        mListView.setAdapter(mRecordListAdapter);
    }

    @Override protected void onResume() {
        super.onResume();
        // Runs on every resume, so the list is asked to load again after the user returns from a
        // detail screen.
        mListView.loadMore(0);
    }

    @Override public void IntialListener(Bundle savedInstanceState) {
        super.IntialListener(savedInstanceState);
    }

    public static class RecordListAdapter extends AsyncListJsonAdapter {
        /**
         * Created lazily on the first page request and then reused for every later page.
         */
        protected JsonRequest request = null;

        @Override
        public JsonRequest getRequest(int position, int pageNum, int pageSize) {
            if (request == null) {
                request = new JsonRequest(HttpRequest.Method.POST, "/AppointmemtHouse/GetAppointmemtHouseRecordDatas");
            }
            // reset() runs before this page's fields are set, because the same object serves every
            // page.
            request.reset();
            request.setFormField("PageSize", position);
            request.setFormField("limit", pageSize);
            return request;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then reused. The ViewBinder stored as the tag lets a
            // recycled row reach tv1 to tv3 without building a new binder.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.house_record_item, null);
                ViewBinder mBinder = new ViewBinder(convertView);
                convertView.setTag(mBinder);
            }
            ViewBinder mBinder = (ViewBinder) convertView.getTag();
            final JsonObject detail = (JsonObject) super.getItem(position);

            mBinder.getView(R.id.tv1, TextView.class).setText(
                    detail.optString(Key.CommunityName, ""));
            mBinder.getView(R.id.tv2, TextView.class).setText(
                    detail.optString(Key.HouseNo,""));
            // Replacing 'T' with a space shows a value of the form dateThh:mm as date hh:mm.
            mBinder.getView(R.id.tv3, TextView.class).setText(
                    detail.optString(Key.AppointmentDate,"").replace('T',' '));

            // Held in a final local so each row's listener opens its own record. It is -1 when Id
            // is missing, and the detail screen then sends that value unchanged.
            final int houseId = detail.optInt(Key.Id,-1);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    Intent mIntent = new Intent(getContext(),YuySeeHouseDetailActivity.class);
                    // This key must match the "houseId" extra that YuySeeHouseDetailActivity
                    // reads.
                    mIntent.putExtra("houseId",houseId);
                    getContext().startActivity(mIntent);
                }
            });


            return convertView;
        }
        private enum  Key{
            /**
             * The enum names serve as the JSON keys read in getView.
             */
            CommunityName,
            HouseNo,
            AppointmentDate,
            Id
        }
    }
}
