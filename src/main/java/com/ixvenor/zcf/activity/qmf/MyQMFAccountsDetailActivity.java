/*
 * Shows an account-detail screen: once the view is ready it titles the bar "账户详情" and places a new
 * MyQMFAccountsDetailFragment_ into the content container of the shared baseactivity layout.
 */
package com.ixvenor.zcf.activity.qmf;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.annotations.AnnotaionActivityBase;
import com.ixvenor.zcf.fragment.MyQMFAccountsDetailFragment;
import com.ixvenor.zcf.fragment.MyQMFAccountsDetailFragment_;

import org.androidannotations.annotations.EActivity;

@EActivity
public class MyQMFAccountsDetailActivity extends AnnotaionActivityBase {

    MyQMFAccountsDetailFragment fragment;

    @Override
    protected void afterView() {
        title.init(true, "账户详情");
        fragment = new MyQMFAccountsDetailFragment_();
        replace(R.id.content, fragment);
    }

    @Override
    public int getViewId() {
        return R.layout.baseactivity;
    }

}
