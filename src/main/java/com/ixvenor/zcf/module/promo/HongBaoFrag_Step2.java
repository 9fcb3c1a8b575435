/*
 * Second step of the flow: it fetches the envelope for the order through GetPackage and shows its
 * amount. IntialListener wires the close and see buttons and then calls loadData. loadData reads
 * OrderID from the arguments and shows a wait dialog. On success it writes the Content value into
 * the money view; on failure it shows the error text and finishes. The see button opens the
 * ranking page with no arguments.
 */
package com.ixvenor.zcf.module.promo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleFragment;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.views.ComTitleView;

/**
 * 领取红包的第二步
 */
public class HongBaoFrag_Step2 extends CustomTitleFragment {
    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.promo_hongbao_step2,null);
    }

    @Override
    protected void IntialTitleView(ComTitleView mComTitleView) {
        super.IntialTitleView(mComTitleView);
        mComTitleView.setVisibility(View.GONE);
    }

    @Override
    protected void IntialListener(View v, Bundle savedInstanceState) {
        super.IntialListener(v, savedInstanceState);
        mViewBinder.getView(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mViewBinder.getView(R.id.see).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNewFragment(new HongBaoFrag_Ranking(),null,true);
            }
        });

        // The request is sent only once the view and its binder exist, because the success handler
        // writes into mViewBinder's money view.
        loadData();
    }
    /**
     * 加载红包数据
     */
    private void loadData(){
        // Requires non-null arguments, namely the bundle that step 1 forwarded. Without it this
        // call fails before any request is made.
        String mOrderID = getArguments().getString("OrderID");
        JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/Activity/GetPackage");
        request.setFormField("OrderId", mOrderID);
        UIHelper.showDialog(getActivity(), "正在查询红包信息，请稍候…");
        HttpClient.request(request, new JsonResponse() {
            @Override
            public void onCompleted(int responseCode, String responseText) {
                UIHelper.dismissDialog();
                super.onCompleted(responseCode, responseText);
            }

            @Override
            public void onFailure(int httpCode, String errorText) {
                UIHelper.showToast(getActivity(), errorText);
                // After a failed lookup the toast is shown and the page is closed, so the user is
                // not left on a screen with no amount.
                finish();
            }

            @Override
            public void onSuccess(JsonObject responseData) {
                super.onSuccess(responseData);
                // The data key is taken from the library's JsonResponse by full name, because the
                // imported JsonResponse is the app's own class. A missing data object or Content
                // value shows as ¥---.
                String mValue = responseData.optJsonObject(cn.sharesdk.net.JsonResponse.ResponseKey.Data,new JsonObject()).optString("Content","---");
                mViewBinder.getView(R.id.money,TextView.class).setText("¥"+mValue);
            }
        });
    }
}
