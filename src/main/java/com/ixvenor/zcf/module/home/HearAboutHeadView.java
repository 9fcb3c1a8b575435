/*
 * Inflates hear_about_head_view into itself, then requests /Index/HomePage and passes the
 * "AdModel" array to its BannerView. Every constructor goes through init, so each instance sends
 * its own request and shows its own progress dialog, including instances inflated from XML.
 */
package com.ixvenor.zcf.module.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.sharesdk.json.JsonArray;
import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.views.BannerView;

public class HearAboutHeadView extends RelativeLayout {
    Context mContext;

    public HearAboutHeadView(Context context) {
        super(context);
        init(context);
    }

    public HearAboutHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public HearAboutHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    View view;

    private void init(Context context) {
        mContext = context;
        // With attach set to true, the layout's views become children of this RelativeLayout, and
        // the returned view is this object itself.
        view = LayoutInflater.from(mContext).inflate(R.layout.hear_about_head_view, this, true);
        final BannerView mBannerView = (BannerView) view.findViewById(R.id.mBannerView);
        JsonRequest request = new JsonRequest(HttpRequest.Method.GET, "/Index/HomePage");
        UIHelper.showDialog(getContext(), "正在载入数据，请稍候…");
        HttpClient.request(request, new JsonResponse() {
            @Override
            public void onCompleted(int responseCode, String responseText) {
                UIHelper.dismissDialog();
                // Only a 200 response is parsed; other codes just close the dialog and leave the
                // banner unstarted. A missing "AdModel" starts the banner with an empty array.
                if (responseCode == 200) {
                    JsonObject mData = new JsonObject(responseText);
                    mBannerView.start(mData.optJsonArray("AdModel", new JsonArray()));
                }
            }
        });
    }
}
