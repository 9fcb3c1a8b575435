/*
 * First screen of the red-envelope flow, shown with its title bar hidden. The help view opens the
 * activity rules in BrowserActivity. Tapping the bg view moves to step 2 and passes on the
 * arguments that carry OrderID from HongBaoActivity.
 */
package com.ixvenor.zcf.module.promo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleFragment;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.utils.UrlHelp;
import com.ixvenor.zcf.views.ComTitleView;

/*
领取红包的第一步
 */
public class HongBaoFrag_Step1 extends CustomTitleFragment {
    @Override
    public View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.promo_hongbao_step1,null);
    }

    @Override
    protected void IntialTitleView(ComTitleView mComTitleView) {
        super.IntialTitleView(mComTitleView);
        mComTitleView.setVisibility(View.GONE);
    }

    @Override
    protected void IntialListener(View v, Bundle savedInstanceState) {
        super.IntialListener(v, savedInstanceState);

        mViewBinder.getView(R.id.help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrowserActivity.startSelf(getActivity(), "活动规则", UrlHelp.InvestmentPromotions_Help);
            }
        });

        mViewBinder.getView(R.id.bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Step 2's loadData reads OrderID from these arguments, so they must be forwarded
                // unchanged. Passing null here would make that lookup fail.
                startNewFragment(new HongBaoFrag_Step2(),getArguments(),false);
            }
        });
    }
}
