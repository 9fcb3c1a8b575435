/*
 * Takes a recharge amount and opens QMFWebActivity_ with the recharge URL that UrlHelp builds from
 * the stored account name and the amount. A success code coming back from that page is passed on
 * to this screen's caller as Pay_Success, and the screen then closes. The card number comes from
 * the optional cardNum extra through the base class's saved-instance store.
 */
package com.ixvenor.zcf.activity.qmf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalronor.utils.Judge;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.annotations.AnnotaionActivityBase;
import com.ixvenor.zcf.utils.UrlHelp;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import com.ixvenor.zcf.utils.QuestCode;

/**
 * 充值，可传入银行卡号 cardNum
 */
@EActivity
public class RechargeActivity extends AnnotaionActivityBase {

    @ViewById
    TextView card, ok;
    @ViewById
    EditText money;
    String userName;

    @Override
    protected void afterView() {
        String s = getIntent().getStringExtra("cardNum");
        // The saved value is overwritten only by a non-empty extra, so an empty or missing cardNum
        // keeps whatever is already stored.
        if (Judge.StringNotNull(s))
            getSaveInstance().putString("cardNum", s);
        userName = AppPreference.I().getAccount();
        card.setText(getSaveString("cardNum") + "");
    }

    @Click
    public void okClicked() {
        String s = money.getText() + "";
        // Only emptiness is checked here. Any other text, including a non-numeric one, is put into
        // the URL unchanged.
        if (!Judge.StringNotNull(s)) {
            toast("请输入金额");
            return;
        }
        Intent in = new Intent(this, QMFWebActivity_.class);
        // The "+ """ turns a null account name into the text "null" rather than passing null.
        in.putExtra("url", UrlHelp.getQmfChongzhi(userName + "", s + ""));
        startActivityForResult(in, QuestCode.TO_QMF_RECHARGE);
    }

    @Override
    public int getViewId() {
        return R.layout.activity_chongzhi_qmf;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The web page signals completion with 10022; 10008 is passed to this screen's caller and
        // the screen closes. Any other result leaves it open.
        if (requestCode == QuestCode.TO_QMF_RECHARGE && resultCode == QuestCode.QMF_PAY_Success) {
            setResult(QuestCode.Pay_Success);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
