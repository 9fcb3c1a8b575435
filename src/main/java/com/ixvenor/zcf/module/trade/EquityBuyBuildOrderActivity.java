/*
 * Hosts the equity-transfer order form: it reads the int "ID" extra (0 if absent) and starts
 * EquityBuyBuildOrder_Create with it in a bundle.
 */
package com.ixvenor.zcf.module.trade;

import android.os.Bundle;

import com.ixvenor.zcf.core.CustomTitleActivity;

public class EquityBuyBuildOrderActivity extends CustomTitleActivity {
    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);
        int mId=getIntent().getIntExtra("ID",0);
        Bundle mBundle=new Bundle();
        mBundle.putInt("ID",mId);
        startNewFragment(new EquityBuyBuildOrder_Create(), mBundle, false);
    }
}
