/*
 * Takes a withdrawal amount, limits it to the range set by the incoming QMFAccount, and opens
 * QMFWebActivity_ with the withdrawal URL that UrlHelp builds. The text watcher caps the amount at
 * the upper limit while the user types. okClicked enforces the lower limit and rejects input that
 * does not parse as a number. A success code from the web page is returned to the caller as
 * Pay_Success, and the screen then closes.
 */
package com.ixvenor.zcf.activity.qmf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalronor.utils.Judge;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.annotations.AnnotaionActivityBase;
import com.ixvenor.zcf.bean.QMFAccount;
import com.ixvenor.zcf.utils.UrlHelp;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.TextChange;
import org.androidannotations.annotations.ViewById;
import com.ixvenor.zcf.utils.QuestCode;

/**
 * 提现，可传入账户 account 和银行卡号 cardNum
 */
@EActivity
public class TiXianActivity extends AnnotaionActivityBase {

    @ViewById
    TextView card, ok;
    @ViewById
    EditText money;
    final double minMoney = 10;
    /**
     * Starts at 10 and is replaced by account.drawBal when an account extra is present, so without
     * one the cap equals minMoney.
     */
    double maxMoney = 10;
    String userName;

    @Override
    protected void afterView() {
        QMFAccount account = (QMFAccount) getIntent().getSerializableExtra("account");
        getSaveInstance().putString("cardNum", getIntent().getStringExtra("cardNum"));
        userName = AppPreference.I().getAccount();
        card.setText(getSaveString("cardNum") + "");
        if (account != null) {
            maxMoney = account.drawBal;
            money.setHint("可提现余额:" + account.drawBal + "元");

        }

    }

    /**
     * Runs on each edit of money. An amount above the cap is replaced by the cap as text. For
     * example, 250 typed with drawBal 200 becomes "200.0", which the next call leaves alone. Text
     * that does not parse, such as ".", is caught and ignored.
     */
    @TextChange(R.id.money)
    void ontextchange(CharSequence text, TextView hello, int before, int start, int count) {
        try {
            if (Judge.StringNotNull(text + "")) {
                double m = Double.parseDouble(text + "");
                if (m > maxMoney)
                    hello.setText(maxMoney + "");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Click
    public void okClicked() {
        String s = money.getText() + "";
        if (!Judge.StringNotNull(s)) {
            toast("请输入金额");
            return;
        }
        double drawBal = 0;
        try {
            drawBal = Double.parseDouble(s);
            // With minMoney 10, an input of 9.5 is rejected with a toast, while 10 passes. Parse
            // failures fall to the catch below.
            if (drawBal < minMoney) {
                toast("提现金额不能少于" + minMoney + "元");
                return;
            }
        } catch (Exception e) {
            toast("请输入正确金额");
            return;
        }

        Intent in = new Intent(this, QMFWebActivity_.class);
        in.putExtra("url", UrlHelp.getQmfTixian(userName + "", s + ""));
        startActivityForResult(in, QuestCode.TO_QMF_TIXIAN);
    }

    @Override

    public int getViewId() {
        return R.layout.activity_tixian_qmf;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as the web screen's cancel code, keeps this screen open for
        // another attempt.
        if (requestCode == QuestCode.TO_QMF_TIXIAN && resultCode == QuestCode.QMF_PAY_Success) {
            setResult(QuestCode.Pay_Success);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
