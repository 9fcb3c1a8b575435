/*
 * Shows a list of gift cards passed in through the intent and returns the one the user picks. The
 * list arrives under the "listCount" extra as JsonObjects and backs ExperienceGiftAdapter
 * directly. Tapping a row stores its index in selectedPosition, which the adapter reads to draw
 * each row's check icon. The confirm button gets its red styling and click listener only after a
 * row is tapped. Confirming finishes with result code 200 carrying that row's JMoney and Id, while
 * the cancel button finishes without setting a result.
 */
package com.ixvenor.zcf.module.plan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;

import java.util.ArrayList;

public class ExperienceGiftActivity extends CustomTitleActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private ExperienceGiftAdapter mExperienceGiftAdapter;
    private ListView mListView;
    /**
     * Card records from the launching intent; this is null when the extra is absent, which
     * getCount treats as an empty list.
     */
    private ArrayList<JsonObject> jsonListCount;
    private String oJMoney;
    private String mId;
    private Button cancelButton, qued;
    private int selectedPosition = -1;// 默认没有选中任何一项
    private JsonObject itemObject;
    class ViewHolder {
        TextView gift_type;
        TextView gift_date;
        TextView gift_day;
        TextView tv2;
        TextView gift_menkan;
        TextView gift_genre;
        TextView gift_time_tv;
        TextView gift_biao;
        ImageView iv_check;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.experience_gift_activity;
    }

    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);
        jsonListCount = this.getIntent().getParcelableArrayListExtra("listCount");
        Log.d("mmmmmmdata", "" + jsonListCount);
        title.init(true, "");
        mListView = (ListView) findViewById(R.id.mListView);
        cancelButton = (Button) findViewById(R.id.qux);
        qued = (Button) findViewById(R.id.qued);
        mExperienceGiftAdapter = new ExperienceGiftAdapter(ExperienceGiftActivity.this);
        mListView.setAdapter(mExperienceGiftAdapter);
    }

    @Override
    public void IntialListener(Bundle savedInstanceState) {
        super.IntialListener(savedInstanceState);
        mListView.setOnItemClickListener(this);
        // Only cancel is wired here; confirm is wired in onItemClick, so it does nothing until a
        // row is chosen.
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Styles the confirm button as active and attaches its listener; later taps set the same
        // listener again, replacing it with itself.
        qued.setBackgroundColor(Color.parseColor("#E6022E"));
        qued.setTextColor(Color.parseColor("#FFFFFF"));
        qued.setOnClickListener(this);
        mExperienceGiftAdapter.setSelectedPosition(position);
        // Redraws every row so the previous selection loses its check icon and the new one gains
        // it.
        mExperienceGiftAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.qux:
                finish();
                break;
            case R.id.qued:
                // Without a selection, the money is reported as "0" and mId keeps whatever value
                // it already had, which is null if it was never set.
                if (selectedPosition >= 0) {
                    JsonObject oneItemData = jsonListCount.get(selectedPosition);
                    oJMoney = oneItemData.optString("JMoney", "");
                    mId = oneItemData.optString("Id", "");
                } else {
                    oJMoney = "0";
                }
                Intent mIntent = new Intent();
                mIntent.putExtra("JMoney", oJMoney);
                mIntent.putExtra("Id", mId);
                // The caller receives result code 200 rather than RESULT_OK, so its
                // onActivityResult check has to compare against that number.
                setResult(200, mIntent);
                finish();
                break;
        }
    }

    /**
     * Reads the outer activity's jsonListCount, so it shows whatever that list holds. Selection
     * state lives in the activity's selectedPosition field, not in the adapter.
     */
    public class ExperienceGiftAdapter extends BaseAdapter {
        public Context context;

        public ExperienceGiftAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return jsonListCount == null ? 0 : jsonListCount.size();
        }

        @Override
        public Object getItem(int position) {
            return jsonListCount.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the ViewHolder stored as the view tag, then fills the row's
         * text fields from that position's record.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.experien_gift_item, null);
                holder = new ViewHolder();
                holder.gift_type = (TextView) convertView.findViewById(R.id.gift_type);//卡类型
                holder.gift_date = (TextView) convertView.findViewById(R.id.gift_date);//卡编号
                holder.gift_day = (TextView) convertView.findViewById(R.id.gift_day);//天数
                holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);//金额
                holder.gift_menkan = (TextView) convertView.findViewById(R.id.gift_menkan);//金额门槛
                holder.gift_genre = (TextView) convertView.findViewById(R.id.gift_genre);
                holder.gift_time_tv = (TextView) convertView.findViewById(R.id.gift_time_tv);//有效期
                holder.gift_biao = (TextView) convertView.findViewById(R.id.gift_biao);//标签
                holder.iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            JsonObject mTargetDetail = jsonListCount.get(position);
            Log.d("mTargetDetail", "" + mTargetDetail);
            holder.gift_type.setText(mTargetDetail.optString("Title", ""));
            holder.gift_date.setText(mTargetDetail.optString("SerialNumber", ""));
            holder.gift_day.setText(mTargetDetail.optString("Day", ""));
            holder.tv2.setText(mTargetDetail.optString("JMoney", ""));
            holder.gift_menkan.setText(mTargetDetail.optString("strJEMK", ""));
            // The end date is shown after a fixed validity label rather than as a bare value.
            String mEndAt = mTargetDetail.optString("EndAt", "");
            holder.gift_time_tv.setText("有效期至:" + mEndAt);
            holder.gift_biao.setText(mTargetDetail.optString("PlanType", ""));
            if (position % 2 == 0) {
                // A recycled view may carry the state of the row it last showed, so both the
                // selected and unselected cases set selected, pressed and the icon explicitly.
                if (ExperienceGiftActivity.this.selectedPosition == position) {
                    convertView.setSelected(true);
                    convertView.setPressed(true);
                    holder.iv_check.setImageResource(R.mipmap.yuan_h);
                } else {
                    convertView.setSelected(false);
                    convertView.setPressed(false);
                    holder.iv_check.setImageResource(R.mipmap.yuan_b);
                }
            } else {
                if (ExperienceGiftActivity.this.selectedPosition == position) {
                    convertView.setSelected(true);
                    convertView.setPressed(true);
                    holder.iv_check.setImageResource(R.mipmap.yuan_h);
                } else {
                    convertView.setSelected(false);
                    convertView.setPressed(false);
                    holder.iv_check.setImageResource(R.mipmap.yuan_b);
                }
            }
            return convertView;
        }

        /**
         * Writes straight into the activity's field, which onClick later uses to pick the record
         * to return.
         */
        public void setSelectedPosition(int position) {
            selectedPosition = position;
        }
    }
}
