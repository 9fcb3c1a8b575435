/*
 * Shows the user's points. onResume fetches /Users/{user} and writes the available and frozen
 * point counts into two text views. An AsyncListView, fed by the nested IntegralListAdapter, pages
 * through /Accounts/{user}/GetHistories and renders each history record. The title bar is set up
 * again on each resume with an icon that opens BrowserActivity on the points rules page. The
 * adapter is reloaded once in IntialComponent, while the header figures are reloaded each time the
 * screen resumes.
 */
package com.ixvenor.zcf.module.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.TextSpanBuilder;
import cn.sharesdk.utils.ViewBinder;
import cn.sharesdk.view.AsyncListView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.ext.ApiAccount;
import com.ixvenor.zcf.core.ext.AsyncListJsonAdapter;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.UrlHelp;

public class AccIntegralActivity extends CustomTitleActivity implements View.OnClickListener {

    /**
     * Created together with the activity instance, so the list keeps its loaded pages across
     * onResume; only reload() starts it from scratch.
     */
    private IntegralListAdapter mOrderListAdapter = new IntegralListAdapter();


    @Override
    protected int getLayoutResId() {
        return R.layout.pay_activity_integral_list;
    }

    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);
        mViewBinder.getView(R.id.mListView, AsyncListView.class).setAdapter(mOrderListAdapter);
        mOrderListAdapter.reload();// 首次加载数据

    }

    @Override
    public void IntialListener(Bundle savedInstanceState) {
        super.IntialListener(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on each resume, so the point totals refresh after returning from other screens; the
        // history list is not reloaded here.
        loadData();

        title.init("我的积分", true, R.mipmap.ic_calendar_white, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccIntegralActivity.this, BrowserActivity.class);
                intent.putExtra("title", "积分抵扣规则");
                intent.putExtra("url", UrlHelp.JIFEN_RULE);
                startActivity(intent);
            }
        });
    }

    public void loadData() {
        JsonRequest request2 = new JsonRequest(HttpRequest.Method.GET, "/Users/%s", JsonRequest.getUser());
        HttpClient.request(request2, new JsonResponse() {

            @Override
            public void onCompleted(int responseCode, String responseText) {
                super.onCompleted(responseCode, responseText);
                // Only status 200 is parsed. Any other code shows the message built by getErrorMsg
                // and leaves the previous figures in place.
                if (responseCode != 200) {
                    UIHelper.showToast(AccIntegralActivity.this, super.getErrorMsg(responseCode, responseText));
                } else {
                    JsonObject mUserInfo = new JsonObject(responseText);

                    // A missing Integral shows 0. The number is appended as its own span so it
                    // gets its own color; for example, 120 points gives the label followed by a
                    // separately colored "120".
                    TextSpanBuilder tsb = new TextSpanBuilder()
                            .append("可用积分:　")
                            .append("" + mUserInfo.optInt(ApiAccount.Users.Integral, 0), 0, 0.0F, 0xFFE6022E, 0)
                            .append("　");

                    mViewBinder.getView(R.id.txtIntegralAvailable, TextView.class).setText(tsb);

                    // The frozen count is formatted with %d, so optInt's default of 0 prints as
                    // "0".
                    mViewBinder.getView(R.id.txtIntegralFrozen, TextView.class).setText(
                            String.format("冻结积分:　%d　", mUserInfo.optInt(ApiAccount.Users.IntegralFrozen, 0)));
                }
            }
        });
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        // Maps four view ids to targets: recharge, withdrawal, and the order list with type 0 for
        // all entries or 6 for frozen details.
        if (v.getId() == R.id.btn_chongzhi) { //转入
            startActivity(new Intent(this, AccRechargeActivity.class));
        } else if (v.getId() == R.id.btn_tixian) { //转出
            startActivity(new Intent(this, AccWithdrawActivity.class));
        } else if (v.getId() == R.id.btn_mingxi) { //全部
            AccOrderListActivity.startAccOrderListActivity(this, 0);
        } else if (v.getId() == R.id.txt_dongjie) { //冻结明细
            AccOrderListActivity.startAccOrderListActivity(this, 6);
        }
    }

    /**
     * Static nested adapter that uses no activity state. Its request URL is built from
     * JsonRequest.getUser() once, when the adapter is constructed.
     */
    public static class IntegralListAdapter extends AsyncListJsonAdapter {
        private static final String TAG = "IntegralListAdapter";
        /**
         * One request object is reused for every page, and getRequest resets it so that parameters
         * from the previous page do not carry over.
         */
        protected JsonRequest request = new JsonRequest(HttpRequest.Method.GET, "/Accounts/%s/GetHistories",
                JsonRequest.getUser());

        @Override
        public JsonRequest getRequest(int position, int pageNum, int pageSize) {
            request.reset();// 开始加载数据时，clearParameter
            request.setUrlParameter("limit", pageSize);
            JsonObject Item = super.getItem(position - 1);
            if (Item != null) {
                request.setUrlParameter("lastGetId", Item.optInt(IntegralListAdapter.Key.Id, 0));
            }
            return request;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a ViewBinder is stored in the tag on first inflation and reused
            // for later binds.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.pay_item_integral_summary, null);
                convertView.setTag(new ViewBinder(convertView));
            }

            JsonObject detail = getItem(position);

            ViewBinder mBinder = (ViewBinder) convertView.getTag();
            mBinder.getView(R.id.time, TextView.class)
                    .setText(detail.optString(IntegralListAdapter.Key.CreateTime, "").replace("T", " "));

            TextSpanBuilder tsb = new TextSpanBuilder();
            tsb.append("积分：", 0, 0.0F, 0xFF2C2C2C, 0);
            int iOperationIntegral = detail.optInt(IntegralListAdapter.Key.OperationIntegral, 0);
            // Positive amounts use one color; zero and negative amounts use the other.
            if (iOperationIntegral > 0) {
                tsb.append("" + iOperationIntegral, 0, 0.0F, 0xFFE6022E, 0);
            } else {
                tsb.append("" + iOperationIntegral, 0, 0.0F, 0xFF249C17, 0);
            }

            mBinder.getView(R.id.jifen, TextView.class).setText(tsb);

            mBinder.getView(R.id.type, TextView.class).setText(detail.optString(IntegralListAdapter.Key.OperationType, ""));
            mBinder.getView(R.id.msg, TextView.class).setText(detail.optString(IntegralListAdapter.Key.Mark, ""));

            // Even positions get 0xFFF5F5F5 and odd ones 0xFFFFFFFF, so the row shading alternates
            // by list position rather than by record.
            convertView.setBackgroundColor(position % 2 == 0 ? 0xFFF5F5F5 : 0xFFFFFFFF);
            return convertView;
        }

        /**
         * Constant names double as the JSON field names read with optInt and optString.
         */
        private enum Key {
            Id, CreateTime, Integral, Mark, OperationType, OperationIntegral
        }

    }
}
