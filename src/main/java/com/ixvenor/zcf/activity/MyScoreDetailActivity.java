/*
 * Shows the signed-in account's integral count. init makes the title's back button call finish,
 * makes tv_number_detail open ScoreDetailActivity, and starts an AccountManager fetch for the
 * account name stored in AppPreference. The fetched value is written into tv_my_number.
 */
package com.ixvenor.zcf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.base.OldActivityBase;
import com.ixvenor.zcf.bean.Account;
import com.ixvenor.zcf.manager.AbstractWebLoadManager;
import com.ixvenor.zcf.manager.AccountManager;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.ZrzbUtils;
import com.ixvenor.zcf.views.ComTitleView;

/**
 * 我的积分详情
 */

public class MyScoreDetailActivity extends OldActivityBase {

    /**
     * Last Account returned by the fetch; it may be null.
     */
    private Account account;
    private int my_score;
    private TextView tv_my_number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_score_detail);
        init();
    }

    private void init() {
        ComTitleView comTitleView = (ComTitleView) findViewById(R.id.main_title);
        comTitleView.setOnLeftListener(new View.OnClickListener() {
            @Override  //返回键点击事件
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_number_detail = (TextView) findViewById(R.id.tv_number_detail);
        tv_my_number = (TextView) findViewById(R.id.tv_my_number);

        tv_number_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent score_detail_intent = new Intent(MyScoreDetailActivity.this, ScoreDetailActivity.class);
                startActivity(score_detail_intent);
            }
        });

        loadData(AppPreference.I().getAccount());

    }

    private void loadData(String username) {
        AccountManager manager = new AccountManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<Account>() {

            @Override
            public void OnStart() {

                UIHelper.showDialog(MyScoreDetailActivity.this);
            }

            @Override
            public void OnError(String error) {
                // Only a non-empty error closes the dialog and shows the parsed message;
                // tv_my_number keeps its layout text.
                if (!TextUtils.isEmpty(error)) {
                    UIHelper.dismissDialog();
                    UIHelper.showToast(MyScoreDetailActivity.this, ZrzbUtils.paserError(error));
                }
            }

            @Override
            public void OnSucceed() {

                UIHelper.dismissDialog();
            }

            @Override
            public void OnEnd(Account account) {

                // Both OnSucceed and OnEnd dismiss the dialog. A null Account shows 0; otherwise
                // the integral is shown as text, so 150 becomes "150".
                UIHelper.dismissDialog();
                MyScoreDetailActivity.this.account = account;
                if (account != null) {
                    my_score = MyScoreDetailActivity.this.account.getIntegral();
                } else {
                    my_score = 0;
                }
                tv_my_number.setText(my_score+"");
            }

            @Override
            public void OnRequestEnd() {

            }
        });


        manager.getAccountData(username);

    }
}
