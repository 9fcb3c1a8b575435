/*
 * Opens a titled screen whose content is an EquityBuyMyOrders_List fragment, started in
 * IntialComponent after the base initialisation.
 */
package com.ixvenor.zcf.module.trade;

import android.os.Bundle;

import com.ixvenor.zcf.core.CustomTitleActivity;

public class EquityBuyMyOrdersActivity extends CustomTitleActivity {
    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);
               startNewFragment(new EquityBuyMyOrders_List(),null,false);
    }
}
