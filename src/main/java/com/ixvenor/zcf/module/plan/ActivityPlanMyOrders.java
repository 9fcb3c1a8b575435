/*
 * Hosts the "my orders" screen for plans: after the base setup, it shows FragmentPlanOrder_List as
 * its first fragment.
 */
package com.ixvenor.zcf.module.plan;

import android.os.Bundle;

import com.ixvenor.zcf.core.CustomTitleActivity;

public class ActivityPlanMyOrders extends CustomTitleActivity{

    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);

        startNewFragment(new FragmentPlanOrder_List(), null, false);
    }
}
