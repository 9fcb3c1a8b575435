/*
 * Lets the user pick a discount ratio for an equity transfer and returns the chosen row to the
 * calling screen. IntialComponent stores the intent's id and transfer count in static fields,
 * binds the static adapter and loads its first page. The adapter posts those two values to the
 * discount endpoint and renders each returned row. Tapping a row copies its three displayed texts
 * into other static fields, and the title's confirm button returns them as extras.
 */
package com.ixvenor.zcf.module.trade;

import android.content.Intent;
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

/**折让比例*/
public class DiscountProportionActivity extends CustomTitleActivity {
    DiscountProportionAdapter mDiscountProportionAdapter = new DiscountProportionAdapter();
    private AsyncListView mListView;//listview
    /**
     * Static so the static nested adapter can read them when it builds its request; they hold only
     * one screen's values at a time.
     */
    private static int mId;
    private static String mTransferCount;
    /**
     * Texts of the last tapped row: the ratio with its trailing '%', then the per-unit price and
     * the total amount as shown.
     */
    private static String mDiscount,mD,mZ;

    @Override
    protected int getLayoutResId() {
        return R.layout.trage_activity_discount_proportion;
    }

    public void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);
        mId = getIntent().getExtras().getInt("id",-1);
        mTransferCount=getIntent().getStringExtra("mTransferCount");
        // Static values survive earlier visits, so they are cleared here before any row can be
        // tapped.
        mDiscount = mD = mZ = null;
        mListView = (AsyncListView) findViewById(R.id.mListView);
        mListView.setAdapter(mDiscountProportionAdapter);
        mListView.loadMore(0);
        title.init("折让比例",true,"确定",new View.OnClickListener(){//顶部导航栏
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("mDiscount",mDiscount);
                intent.putExtra("mD",mD);
                intent.putExtra("mZ",mZ);
                // Result code 300 returns the texts of the last tapped row. If no row was tapped
                // on this visit, the static fields return null.
                setResult(300,intent);
                finish();
            }
        });
    }

    public static class DiscountProportionAdapter extends AsyncListJsonAdapter {
        protected JsonRequest request = null;
        public JsonRequest getRequest(int position, int pageNum, int pageSize) {
            // The request is created once per adapter and reset before each page so that earlier
            // form fields don't carry over; every page posts the same Id and TransferCount.
            if (request == null) {
                request = new JsonRequest(HttpRequest.Method.POST, "/PersonalEquitytTransfer/GetDiscountDatas");
            }

            request.reset();
            request.setFormField("Id", mId);
            request.setFormField("TransferCount", mTransferCount);//这里要传初始化时保留的参数

            return request;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView=LayoutInflater.from(getContext()).inflate(R.layout.proportion_item,null);
                ViewBinder mBinder=new ViewBinder(convertView);
                convertView.setTag(mBinder);
            }
            final  ViewBinder mBinder=(ViewBinder)convertView.getTag();
            JsonObject detail=super.getItem(position);
            String sProportion=detail.optString("Discount", "");
            // A Discount of 95 is shown as '95%', and that text, suffix included, is what a tap
            // stores in mDiscount.
            mBinder.getView(R.id.tv,TextView.class).setText(sProportion+ "%");
            mBinder.getView(R.id.dfjg,TextView.class).setText(detail.optString("SingleAmount", ""));
            mBinder.getView(R.id.zje,TextView.class).setText(detail.optString("TotalAmount",""));

            // A new listener is set on every bind so that a recycled view reports the row it
            // currently shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDiscount=mBinder.getView(R.id.tv,TextView.class).getText().toString();
                    mD=mBinder.getView(R.id.dfjg,TextView.class).getText().toString();
                    mZ=mBinder.getView(R.id.zje,TextView.class).getText().toString();
                }
            });
            return convertView;
        }
    }
}
