/*
 * Lists the user's activity awards, filtered by a status chosen from four tabs, and lets the user
 * claim awards that are ready. IntialComponent takes the tabs from children 0, 2, 4 and 6 of the
 * status panel and attaches the adapter. IntialListener registers the click handler and clicks the
 * first tab, which checks that tab and reloads the adapter with the status parsed from its tag.
 * The adapter keeps the status and sends it with each GetMyActivityAward page request. A claimable
 * row's badge posts UpdateMyActivityAward and reloads the list on success.
 */
package com.ixvenor.zcf.module.promo;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.StrUtil;
import cn.sharesdk.utils.SystemDisplay;
import cn.sharesdk.utils.ViewBinder;
import cn.sharesdk.view.AsyncListView;
import cn.sharesdk.view.IconTextView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.ext.AsyncListJsonAdapter;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.utils.UIHelper;

/**
 * 我的奖励
 */
public class MyGiftListActivity extends CustomTitleActivity implements View.OnClickListener {

    private AsyncListView mListView;
    /**
     * The four filter tabs, in the same order as the panel's even-indexed children.
     */
    private IconTextView[] mStatusGroup = new IconTextView[4];

    private MyGiftListAdapter mMyGiftListAdapter = new MyGiftListAdapter();

    @Override
    protected int getLayoutResId() {
        return R.layout.promo_my_gift_list_activity;
    }

    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);
        ViewGroup mStatusPannel = (ViewGroup) findViewById(R.id.mStatusPannel);

        mStatusGroup[0] = (IconTextView) mStatusPannel.getChildAt(0);
        // Odd-indexed children are skipped, and only the even-indexed ones are cast to
        // IconTextView. The panel layout must keep the tabs at exactly these positions, or the
        // cast fails.
        mStatusGroup[1] = (IconTextView) mStatusPannel.getChildAt(2);
        mStatusGroup[2] = (IconTextView) mStatusPannel.getChildAt(4);
        mStatusGroup[3] = (IconTextView) mStatusPannel.getChildAt(6);

        mListView = (AsyncListView) findViewById(R.id.mListView);
        mListView.setAdapter(mMyGiftListAdapter);

    }

    @Override
    public void IntialListener(Bundle savedInstanceState) {
        for (int i = 0; i < mStatusGroup.length; i++)
            mStatusGroup[i].setOnClickListener(this);

        // Runs onClick for the first tab only after every tab has its listener. This makes the
        // first load use that tab's status.
        mStatusGroup[0].performClick();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View v) {
        if (v instanceof IconTextView) {
            for (int i = 0; i < mStatusGroup.length; i++) {
                // Only the tapped tab stays checked; all the others are unchecked in the same
                // pass.
                mStatusGroup[i].setChecked(mStatusGroup[i] == v);
                // A tag that does not parse gives -1. reload ignores -1 and keeps the previous
                // status, but it still refetches.
                if (mStatusGroup[i] == v)
                    mMyGiftListAdapter.reload(StrUtil.parseInt(v.getTag(), -1));
            }
        } else {
            switch (v.getId()) {
                default:
                    break;
            }
        }
    }

    /**
     * 我的奖励列表的数据适配器
     */
    public static class MyGiftListAdapter extends AsyncListJsonAdapter {
        private static final String TAG = "MyHouseAdapter";

        /**
         * Screen density, used to scale the stroke width and corner radius of the status badges.
         */
        protected final SystemDisplay sd;

        protected JsonRequest request = null;
        private int mStatus = 0;

        public MyGiftListAdapter() {
            sd = SystemDisplay.getInstance(null);
        }

        /**
         * Negative values keep the current filter. For example, reload(-1) refetches with the last
         * status, while reload(2) switches the filter to 2 and refetches.
         */
        public void reload(int mStatus) {
            if (mStatus >= 0)
                this.mStatus = mStatus;
            super.reload();
        }

        @Override
        public JsonRequest getRequest(int position, int pageNum, int pageSize) {
            // The request is created on first use and then reused. reset clears the previous
            // page's fields before the status and page fields are set again.
            if (request == null)
                request = new JsonRequest(HttpRequest.Method.POST, "/Activity/GetMyActivityAward");
            request.reset();
            request.setFormField("status", mStatus);
            request.setFormField("pageIndex", pageNum);
            request.setFormField("pageSize", pageSize);
            return request;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.promo_my_gift_item_1, null);
                convertView.setTag(new ViewBinder(convertView));
            }
            final JsonObject detail = getItem(position);
            ViewBinder mBinder = (ViewBinder) convertView.getTag();
            mBinder.getView(R.id.descripte, TextView.class).setText(detail.optString(VirtualOrder.Descripte, ""));

            // A missing Status yields -2, which falls through to the last branch and shows 未知.
            int iStatus = detail.optInt(VirtualOrder.Status, -2);
            TextView viewStatus = mBinder.getView(R.id.status, TextView.class);//领取状态
            // 复用的条目不保留上一条的领取操作
            viewStatus.setOnClickListener(null);

            // Each branch sets the visibility, background, text color and text. Together with the
            // cleared listener above, this means a recycled row keeps nothing from its previous
            // item.
            if (iStatus == 1) {//待领取
                viewStatus.setVisibility(View.VISIBLE);
                GradientDrawable d = new GradientDrawable();
                // Stroke width is one density unit and the radius is five. For example, at density
                // 3.0 that is a 3 px stroke and a 15 px radius.
                d.setStroke((int) sd.density, 0xFF249C17);
                d.setCornerRadius((int) (5 * sd.density));
                viewStatus.setBackgroundDrawable(d);
                viewStatus.setTextColor(0xFF249C17);
                viewStatus.setText("\t待领取\t");
            } else if (iStatus == 2) {//可领取
                viewStatus.setVisibility(View.VISIBLE);
                GradientDrawable d = new GradientDrawable();
                d.setStroke((int) sd.density, 0xFFE5022F);
                // Only this state fills the badge and uses white text, and only this state gets a
                // click listener.
                d.setColor(0xFFE5022F);
                d.setCornerRadius((int) (5 * sd.density));
                viewStatus.setBackgroundDrawable(d);
                viewStatus.setTextColor(0xFFFFFFFF);
                viewStatus.setText("领取奖励");
                viewStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // detail is captured as final, so the claim sends the ids of the item this
                        // view showed when it was bound.
                        update(detail.optString(VirtualOrder.ActivityType, ""), detail.optString(VirtualOrder.ActivityDetailId, ""));
                    }
                });
            } else if (iStatus == 3) {//已领取
                viewStatus.setVisibility(View.VISIBLE);
                GradientDrawable d = new GradientDrawable();
                d.setStroke((int) sd.density, 0xFFE5970E);
                d.setCornerRadius((int) (5 * sd.density));
                viewStatus.setBackgroundDrawable(d);
                viewStatus.setTextColor(0xFFE5970E);
                viewStatus.setText("\t已领取\t");
            } else {
                viewStatus.setVisibility(View.VISIBLE);
                GradientDrawable d = new GradientDrawable();
                d.setStroke((int) sd.density, 0xFF4D4D4D);
                d.setCornerRadius((int) (5 * sd.density));
                viewStatus.setBackgroundDrawable(d);
                viewStatus.setTextColor(0xFF4D4D4D);
                // -1 shows 失效; any other unhandled value, including the -2 default, shows 未知.
                viewStatus.setText(iStatus == -1 ? "失效" : "未知");
            }

            return convertView;
        }

        /**
         * 领取奖品
         *
         * @param mActivityType     活动类型
         * @param mActivityDetailID 明细ID
         */
        private void update(String mActivityType, String mActivityDetailID) {
            // A new request is built for each claim, separate from the shared list request.
            JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/Activity/UpdateMyActivityAward");
            request.setFormField("ActivityType", mActivityType);
            request.setFormField("ActivityDetailId", mActivityDetailID);
            UIHelper.showDialog(getContext(), "正在领取奖励，请稍候…");
            HttpClient.request(request, new JsonResponse() {
                @Override
                public void onCompleted(int responseCode, String responseText) {
                    // Closes the claim dialog before the base class dispatches to onFailure or
                    // onSuccess.
                    UIHelper.dismissDialog();
                    super.onCompleted(responseCode, responseText);
                }

                @Override
                public void onFailure(int httpCode, String errorText) {
                    super.onFailure(httpCode, errorText);
                    UIHelper.showToast(getContext(), "领取失败：" + errorText);
                }

                @Override
                public void onSuccess(JsonObject responseData) {
                    super.onSuccess(responseData);
                    UIHelper.showToast(getContext(), "领取成功！");
                    // Refetches with the current status so the claimed award shows its new state
                    // or leaves the filtered list.
                    reload();
                }
            });
        }

        /**
         * Used as the JSON field keys when reading each award item in getView.
         */
        private enum VirtualOrder {
            UserID, //用户ID
            Descripte, //描述
            Status,//状态，1=待领取，2=可领取，3=已领取，-1=失效
            ActivityType,//活动类型
            ActivityDetailId,//明细Id
        }
    }
}
