/*
 * Loads the list of common questions through CommonIssueManager and shows it in a ListView.
 * Tapping a row opens BrowserActivity with that item's title and url. The loading dialog opens in
 * OnStart and is dismissed in OnError or OnEnd.
 */
package com.ixvenor.zcf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.adapter.CommonIssueAdapter;
import com.ixvenor.zcf.base.OldActivityBase;
import com.ixvenor.zcf.bean.CommonIssue;
import com.ixvenor.zcf.manager.AbstractWebLoadManager;
import com.ixvenor.zcf.manager.CommonIssueManager;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.ZrzbUtils;
import com.ixvenor.zcf.views.ComTitleView;

import java.util.List;

/***
 * @define_class 常见问题
 *
 */
public class CommonIssueActivity extends OldActivityBase {

    private ListView lv;

    private CommonIssueAdapter adapter;

    /**
     * Kept alongside the adapter, which is built from the same list, so a click position maps
     * directly to an item.
     */
    private List<CommonIssue> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_issue);

        init();
    }

    private void init(){

        ComTitleView title = (ComTitleView) findViewById(R.id.main_title);
        title.setOnLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv = (ListView) findViewById(R.id.common_issue);

        loadData();
    }

    private void loadData() {

        CommonIssueManager commonIssueManager = new CommonIssueManager();
        commonIssueManager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<List<CommonIssue>>() {
            @Override
            public void OnStart() {
                UIHelper.showDialog(CommonIssueActivity.this);
            }

            @Override
            public void OnError(String errorMessage) {

                UIHelper.dismissDialog();
                // An empty error message closes the dialog without a toast; otherwise the message
                // goes through ZrzbUtils.paserError first.
                if (!TextUtils.isEmpty(errorMessage)) {
                    UIHelper.showToast(CommonIssueActivity.this, ZrzbUtils.paserError(errorMessage));
                }

            }

            @Override
            public void OnSucceed() {

            }

            @Override
            public void OnEnd(List<CommonIssue> resultBeen) {
                UIHelper.dismissDialog();

                // A null or empty result leaves the list with no adapter and no click listener.
                if (resultBeen != null && resultBeen.size() > 0) {
                    data = resultBeen;

                    adapter = new CommonIssueAdapter(CommonIssueActivity.this, resultBeen);
                    lv.setAdapter(adapter);

                    // The click listener is attached only after data has arrived, so data is
                    // non-null whenever it runs.
                    setListener();
                }
            }

            @Override
            public void OnRequestEnd() {

            }
        });
        commonIssueManager.loadData();
    }

    protected void setListener() {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(data != null && data.size() > 0){
                    Intent mIntent = new Intent(CommonIssueActivity.this,BrowserActivity.class);
                    CommonIssue comIss = data.get(position);
                    mIntent.putExtra("title",comIss.getTitle());
                    mIntent.putExtra("url",comIss.getUrl());
                    startActivity(mIntent);
                }
            }
        });
    }
}
