/*
 * Hosts QMFWebFragment_ and turns the fragment's outcome into this activity's result. Because
 * finish sets a code on every exit, RechargeActivity and TiXianActivity can tell success from
 * cancel.
 */
package com.ixvenor.zcf.activity.qmf;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.annotations.AnnotaionActivityBase;
import com.ixvenor.zcf.fragment.QMFWebFragment;
import com.ixvenor.zcf.fragment.QMFWebFragment_;

import org.androidannotations.annotations.EActivity;
import com.ixvenor.zcf.utils.QuestCode;

@EActivity
public class QMFWebActivity extends AnnotaionActivityBase {

    QMFWebFragment fragment;

    @Override
    protected void afterView() {

        fragment = new QMFWebFragment_();
        replace(R.id.content, fragment);
    }

    @Override
    public int getViewId() {

        return R.layout.activity_qmf_web;
    }

    @Override
    public void finish() {
        // Cancel is the default, so a missing fragment or any non-success code reports a cancel.
        int code = QuestCode.QMF_PAY_Cancel;
        if (fragment != null) {
            if (fragment.getResultCode() == QuestCode.QMF_PAY_Success)
                code = QuestCode.QMF_PAY_Success;
        }
        setResult(code);
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Closes only when there is no fragment or the fragment's onBackPressed returns true;
        // otherwise the fragment handles the press.
        if (null == fragment || fragment.onBackPressed())
            super.onBackPressed();
    }
}
