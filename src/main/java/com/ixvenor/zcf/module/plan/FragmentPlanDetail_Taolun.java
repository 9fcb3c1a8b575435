/*
 * Shows the comment list for one plan and lets the user post a new comment. IntialComponent reads
 * PLAN_ID, hands it to the paged AgentListAdapter and starts loading, and the adapter builds one
 * GET request per page from that id. sendMsg posts the typed text under the current user. On
 * success it clears the input and reloads the list so the new comment appears.
 */
package com.ixvenor.zcf.module.plan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.ViewBinder;
import cn.sharesdk.view.AsyncListView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleFragment;
import com.ixvenor.zcf.core.ext.AsyncListJsonAdapter;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.views.ComTitleView;

public class FragmentPlanDetail_Taolun extends CustomTitleFragment {

    private AsyncListView mListView;
    /**
     * The adapter is created with the field, before arguments are read, so it starts with plan id
     * 0 and issues no request until setPlanId runs.
     */
    private AgentListAdapter mAdapter = new AgentListAdapter(this);
    private int mPlanId = 0;

    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.plan_fragment_discuss, null);
    }

    @Override
    protected void IntialComponent(View v, Bundle savedInstanceState) {
        super.IntialComponent(v, savedInstanceState);
        mListView = (AsyncListView) mViewBinder.getView(R.id.mListView);
        mPlanId = getArguments().getInt("PLAN_ID", 0);
        // setPlanId itself triggers a reload through the base adapter with the new id.
        mAdapter.setPlanId(mPlanId);
        mListView.setAdapter(mAdapter);
        mAdapter.reload();
    }

    @Override
    protected void IntialListener(View v, Bundle savedInstanceState) {
        super.IntialListener(v, savedInstanceState);
        mViewBinder.getView(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMsg();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ComTitleView mMyTitle = super.getMyTitle();
        if (mMyTitle != null) {
            // The title is set on every resume, not once at creation.
            mMyTitle.init(true, "讨论区");
        }
    }

    public void sendMsg() {
        String txtMsg = mViewBinder.getView(R.id.txtMsg, TextView.class).getText().toString();
        // Empty input only shows a prompt; no request is sent.
        if (TextUtils.isEmpty(txtMsg)) {
            UIHelper.showToast(getActivity(), "请输入要评论的内容！");
        } else {

            // The user is filled into the path, and the plan id and text go as form fields.
            JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/Users/%s/Comment", JsonRequest.getUser());
            request.setFormField("PlanId", mPlanId);
            request.setFormField("Content", txtMsg);
            // The progress dialog is shown before the request and dismissed in onCompleted.
            UIHelper.showDialog(getActivity(), "正在提交数据，请稍后");
            HttpClient.request(request, new JsonResponse() {

                @Override
                public void onCompleted(int responseCode, String responseText) {
                    super.onCompleted(responseCode, responseText);
                    UIHelper.dismissDialog();

                }

                @Override
                public void onFailure(int httpCode, String errorText) {
                    UIHelper.showToast(getActivity(), errorText);
                }

                @Override
                public void onSuccess(JsonObject responseData) {
                    // Clearing the input and reloading the list happen only on success, so failed
                    // text stays editable.
                    mViewBinder.getView(R.id.txtMsg, TextView.class).setText("");
                    UIHelper.showToast(getActivity(), "评论成功！");
                    mAdapter.reload();
                }
            });

        }
    }

    private static class AgentListAdapter extends AsyncListJsonAdapter {

        /**
         * One request object is reused for every page; reset clears the previous page's parameters
         * before new ones are set.
         */
        private JsonRequest request = new JsonRequest(HttpRequest.Method.GET, "/Comment/GetComment");

        private FragmentPlanDetail_Taolun mFragment;

        public AgentListAdapter(FragmentPlanDetail_Taolun mFragment) {
            this.mFragment = mFragment;
        }

        @Override
        public JsonRequest getRequest(int position, int pageNum, int pageSize) {
            // Without a valid plan id no request is returned, so nothing is fetched.
            if (mPlanId <= 0) {
                return null;
            } else {
                request.reset();
                request.setUrlParameter("planId", mPlanId);
                // offset is the absolute item position, not a page number: position 20 with page
                // size 10 asks for offset 20, limit 10.
                request.setUrlParameter("offset", position);
                request.setUrlParameter("limit", pageSize);
                return request;
            }
        }

        private int mPlanId = 0;

        public void setPlanId(int planId) {
            this.mPlanId = planId;
            super.reload();
        }

        /**
         * Constant names are the JSON field names each comment row is read with.
         */
        private enum Key {
            Id, Logo, Member, Content
            , CommentAt
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ViewBinder is created once per inflated row and kept in its tag, so recycled
            // rows skip the view lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.plan_item_discuss, null);
                ViewBinder mBinder = new ViewBinder(convertView);
                convertView.setTag(mBinder);
            }
            ViewBinder mBinder = (ViewBinder) convertView.getTag();
            JsonObject item = super.getItem(position);
            mBinder.displayImage(R.id.user_img, item.optString(Key.Logo, ""), R.mipmap.agent_def_img);
            mBinder.getView(R.id.user_msg, TextView.class).setText(item.optString(Key.Content, ""));
            mBinder.getView(R.id.user_name, TextView.class).setText(item.optString(Key.Member, ""));
            mBinder.getView(R.id.user_time, TextView.class).setText(item.optString(Key.CommentAt, ""));

            return convertView;
        }


    }
}
