/*
 * Lists the current user's funding applications in a paged list, each row showing a title, the
 * creation time and a coloured status badge. The adapter builds the paged search request and binds
 * rows. The activity starts the first load after registering the click listener. Tapping a row
 * opens the house page at that item's DetailUrl.
 */
package com.ixvenor.zcf.module.plan;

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
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.ext.AsyncListJsonAdapter;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.module.house.HouseBrowserActivity;

public class ActivityPlanLTR_List extends CustomTitleActivity {

    private AsyncListView mListView;

    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);

        mListView = new AsyncListView(ActivityPlanLTR_List.this);
        // The adapter supplies both the paged request and the row views; the list drives the
        // loading.
        mListView.setAdapter(new LTRListAdapter());
        mContentView.addView(mListView);

        title.init("申请凑钱买房记录", true);
    }

    @Override
    public void IntialListener(Bundle savedInstanceState) {
        super.IntialListener(savedInstanceState);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JsonObject item = (JsonObject) parent.getItemAtPosition(position);

                //打开房源页
                HouseBrowserActivity.startSelf(ActivityPlanLTR_List.this, item.optString(LTRListAdapter.LTRKey.DetailUrl, ""));
            }
        });


        // Loads the first page, starting at offset 0, once the click handler is in place.
        mListView.loadMore(0);
    }


    /**
     * A nested static class, so it holds no reference to the activity; it gets its context through
     * getContext().
     */
    private static class LTRListAdapter extends AsyncListJsonAdapter {
        protected final SystemDisplay sd = SystemDisplay.getInstance(null);

        /**
         * One request object is reused for every page; getRequest resets it before setting new
         * parameters, so values from the previous page do not linger.
         */
        private JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/LTR/SearchLTRs");

        @Override
        public JsonRequest getRequest(int position, int pageNum, int pageSize) {
            request.reset();
            request.setUrlParameter("username", JsonRequest.getUser());
            // Paging is by offset: a call with position 20 and page size 10 asks for items 20 to
            // 29.
            request.setUrlParameter("offset", position);
            request.setUrlParameter("limit", pageSize);
            return request;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ViewBinder is stored in the row's tag, so recycled rows skip the lookup work.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.plan_ltr_item_1, null);
                ViewBinder mBinder = new ViewBinder(convertView);
                convertView.setTag(mBinder);
            }

            ViewBinder mBinder = (ViewBinder) convertView.getTag();
            JsonObject item = super.getItem(position);
            mBinder.getView(R.id.txtTitle, TextView.class).setText(item.optString(LTRKey.Title, ""));
            // Every "T" in the timestamp becomes a space, turning an ISO-style date-time separator
            // into a readable gap.
            mBinder.getView(R.id.txtDes, TextView.class).setText(item.optString(LTRKey.CreateAt, "").replaceAll("T", " "));

            TextView txtStatus = mBinder.getView(R.id.txtStatus, TextView.class);
            int mStatus = item.optInt(LTRKey.Status, -1);
            // Statuses 0, 1 and 2 each draw an outlined rounded badge, with the border and text in
            // the same colour. The stroke is 1 dp truncated to whole pixels (1 px at density 1.5)
            // and the radius is 5 dp.
            if (mStatus == 0) {
                final int colorRed = 0xFF429636;
                // Each branch sets the badge back to visible, because a recycled row may have been
                // hidden by the last branch.
                txtStatus.setVisibility(View.VISIBLE);
                GradientDrawable d = new GradientDrawable();
                d.setStroke((int) this.sd.density, colorRed);
                d.setCornerRadius((int) (5 * this.sd.density));
                txtStatus.setBackgroundDrawable(d);
                txtStatus.setTextColor(colorRed);
                txtStatus.setText("待审核");
            } else if (mStatus == 1) {
                final int colorRed = 0xFF989898;
                txtStatus.setVisibility(View.VISIBLE);
                GradientDrawable d = new GradientDrawable();
                d.setStroke((int) this.sd.density, colorRed);
                d.setCornerRadius((int) (5 * this.sd.density));
                txtStatus.setBackgroundDrawable(d);
                txtStatus.setTextColor(colorRed);
                txtStatus.setText("未通过");
            } else if (mStatus == 2) {
                final int colorRed = 0xFFE5022F;
                txtStatus.setVisibility(View.VISIBLE);
                GradientDrawable d = new GradientDrawable();
                d.setStroke((int) this.sd.density, colorRed);
                d.setCornerRadius((int) (5 * this.sd.density));
                txtStatus.setBackgroundDrawable(d);
                txtStatus.setTextColor(colorRed);
                txtStatus.setText("通　过");
            } else {
                // Any other status, including a missing one (-1), hides the badge.
                txtStatus.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Field names of a list item, used as keys when reading values out of each JsonObject.
         */
        private enum LTRKey {Id, MemberId, PlanId, Name, Phone, Sex, Age, Profession, CreateAt, Status, Title, IsDeleted, DeletedAt, DeletedBy, LastUpdateAt, LastUpdateUser, DetailUrl;}
    }

}
