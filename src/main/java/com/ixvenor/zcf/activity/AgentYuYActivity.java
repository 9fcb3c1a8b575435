/*
 * Collects a name, a phone number, an address and an appointment time, then submits them as an
 * AgentYuy request through ConnectionTast. The phone field is prefilled with the account stored in
 * AppPreference. The address is filled by UiBuilder's area dialog, and the time comes back from
 * WheelDataPickerActivity through onActivityResult. The picked Day is kept in a static field, so
 * getSelectedeDay can expose it and it can be sent back to the picker as the preselected date. The
 * request is sent only after all four fields pass Judge.StringNotNull.
 */
package com.ixvenor.zcf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalronor.reader.base.ConnectionTast;
import com.jalronor.reader.base.ReaderBase;
import com.jalronor.reader.base.ReaderCallBack;
import com.jalronor.utils.Judge;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.yuy.WheelDataPickerActivity;
import com.ixvenor.zcf.base.OldActivityBase;
import com.ixvenor.zcf.module.yuy.datapick.Day;
import com.ixvenor.zcf.reader.AgentYuy;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.UiBuilder;

public class AgentYuYActivity extends OldActivityBase {
    private EditText realName;
    private TextView phone;
    private TextView address;
    private TextView time;
    /**
     * Static, so it is shared by every instance and readable through getSelectedeDay; onDestroy
     * resets it so the next screen starts with no preselected date.
     */
    private static Day tDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_yuyue);
        initView();
    }

    /**
     * Returns the last Day picked, or null before any pick or after the activity is destroyed.
     */
    public static Day getSelectedeDay() {
        return tDate;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tDate = null;
    }

    private void initView() {
        realName = (EditText) findViewById(R.id.realName);
        phone = (TextView) findViewById(R.id.phone);
        address = (TextView) findViewById(R.id.address);
        time = (TextView) findViewById(R.id.time);

        // The contact number defaults to the logged-in account rather than being typed.
        phone.setText(AppPreference.I().getAccount());

    }

    /**
     * @define_method 点击事件
     */
    public void Click(View view) {
        switch (view.getId()) {
            case R.id.ll_address:
                UiBuilder.showAreaDialog(address, false, true);
                break;
            case R.id.ll_time:
                Intent intent = new Intent(this, WheelDataPickerActivity.class);
                // "hasDate" tells the picker whether a "date" extra is present, so it can open on
                // the previous choice.
                if (tDate != null) {
                    intent.putExtra("hasDate", true);
                    intent.putExtra("date", tDate);
                } else
                    intent.putExtra("hasDate", false);
                // The request code 200 is not checked on return; onActivityResult keys only on the
                // result code.
                startActivityForResult(intent, 200);
                break;
            case R.id.yuyue:

                String realNameStr = realName.getText().toString();
                String phoneStr = phone.getText().toString();
                String addressStr = address.getText().toString();
                String timeStr = time.getText().toString();
                // Fields are checked in screen order and the first empty one stops submission with
                // its own toast; only the name is trimmed before sending.
                if (!Judge.StringNotNull(realNameStr)) {
                    UIHelper.showToast(AgentYuYActivity.this, "姓名不能为空！");
                    return;
                } else {
                    realNameStr = realNameStr.trim();
                }
                if (!Judge.StringNotNull(phoneStr)) {
                    UIHelper.showToast(AgentYuYActivity.this, "联系方式不能为空");
                    return;
                }

                if (!Judge.StringNotNull(addressStr)) {
                    UIHelper.showToast(AgentYuYActivity.this, "预约地点不能为空！");
                    return;
                }
                if (!Judge.StringNotNull(timeStr)) {
                    UIHelper.showToast(AgentYuYActivity.this, "预约时间不能为空！");
                    return;
                }
                // On success the screen toasts and closes; no failure handler is overridden in
                // this callback.
                new ConnectionTast(this).excute(new AgentYuy(realNameStr, phoneStr, addressStr, timeStr),
                        new ReaderCallBack() {

                            @Override
                            public void doSuccess(ReaderBase reader) {
                                toast("预约成功");
                                finish();
                            }
                        });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 获取时间内容
        if (resultCode == 300)
        {
            String dateString = data.getStringExtra("result");
            tDate = (Day) data.getSerializableExtra("date");
            time.setText(dateString);
        }
    }
}
