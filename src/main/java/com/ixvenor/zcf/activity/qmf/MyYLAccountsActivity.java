/*
 * Shows the user's account balances and links to the withdrawal and recharge screens. The points
 * value and the UserInfo come in through the launching intent. The three balances are fetched by
 * QMFAccountReader when the view is ready. The loaded QMFAccount is kept so that it can be handed
 * to TiXianActivity. Both buttons start their screens for a result, using the QuestCode request
 * codes that those screens check.
 */
package com.ixvenor.zcf.activity.qmf;

import android.content.Intent;
import android.widget.TextView;

import com.jalronor.reader.base.ConnectionTast;
import com.jalronor.reader.base.ReaderBase;
import com.jalronor.reader.base.ReaderCallBack;
import com.jalronor.utils.HtmlTool;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.annotations.AnnotaionActivityBase;
import com.ixvenor.zcf.bean.QMFAccount;
import com.ixvenor.zcf.bean.UserInfo;
import com.ixvenor.zcf.reader.QMFAccountReader;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import com.ixvenor.zcf.utils.QuestCode;

@EActivity
public class MyYLAccountsActivity extends AnnotaionActivityBase {

    @ViewById
    TextView jifen, tixian, chongzhi, detail, money, able, unable;
    UserInfo user;
    /**
     * Stays null until getInfo succeeds with a non-null account, so a withdrawal started earlier
     * gets no account and uses its default cap.
     */
    QMFAccount account;

    @Override
    protected void afterView() {
        title.init(true, "我的账户");
        String ji = getIntent().getStringExtra("jifen");
        user = (UserInfo) getIntent().getSerializableExtra("userInfo");
        HtmlTool.setText(jifen, ji, "0");
        getInfo();
    }

    @Click
    public void detailClicked() {

    }

    @Click
    public void tixianClicked() {
        Intent in = new Intent(this, TiXianActivity_.class);
        if (user != null)
            in.putExtra("cardNum", user.getRewardAccountBank());
        // TiXianActivity reads this extra to set its upper limit and its "可提现余额" hint from
        // drawBal.
        in.putExtra("account", account);
        startActivityForResult(in, QuestCode.TO_QMF_TIXIAN);
    }

    @Click
    public void chongzhiClicked() {
        Intent in = new Intent(this, RechargeActivity_.class);
        in.putExtra("userInfo", user);
        startActivityForResult(in, QuestCode.TO_QMF_RECHARGE);
    }

    @Override
    public int getViewId() {
        return R.layout.activity_my_accounts;
    }

    public void getInfo() {
        new ConnectionTast(this).excute(new QMFAccountReader(), new ReaderCallBack() {

            @Override
            public void doSuccess(ReaderBase reader) {
                QMFAccountReader re = (QMFAccountReader) reader;
                QMFAccount info = re.getQMFAccount();
                // A null result leaves the stored account and the displayed amounts unchanged, so
                // earlier values stay on screen.
                if (info != null) {
                    account = info;
                    HtmlTool.setText(money, info.bal + "元", "");
                    HtmlTool.setText(able, info.availableBal + "元", "");
                    HtmlTool.setText(unable, info.frzBal + "元", "");
                }
            }
        });
    }

}
