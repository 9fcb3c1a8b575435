/*
 * Shows the discussion area: IntialComponent sets a back-enabled title and puts a DiscussFragment_
 * into R.id.content. afterView is left empty.
 */
package com.ixvenor.zcf.activity;

import android.os.Bundle;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.annotations.AnnotaionActivityBase;
import com.ixvenor.zcf.fragment.DiscussFragment;
import com.ixvenor.zcf.fragment.DiscussFragment_;

import org.androidannotations.annotations.EActivity;

@EActivity
public class DiscussActivity extends AnnotaionActivityBase {
    DiscussFragment fragment;

    @Override
    public int getViewId() {
        return R.layout.baseactivity;
    }

    @Override
    public void IntialComponent(Bundle savedInstanceState) throws Exception {
        title.init(true, "讨论区");
        fragment = new DiscussFragment_();
        replace(R.id.content, fragment);
    }

    @Override
    protected void afterView() {

    }
}
