/*
 * Shows one web page by hosting a RefreshWebFragment built from the "title" and "url" extras that
 * startSelf puts on the Intent. Back presses go to the page's own history first, and the activity
 * closes only when that history is used up.
 */
package com.ixvenor.zcf.module.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ixvenor.zcf.core.CustomTitleActivity;

public class BrowserActivity extends CustomTitleActivity {
    protected RefreshWebFragment fragment;

    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        String titlestr = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        fragment = RefreshWebFragment.newInstance(titlestr, url);
        super.startNewFragment(fragment, null, false);
    }

    public void onBackPressed() {
        // The default back action, which closes the activity, runs only when there is no fragment
        // or the web view had no page to go back to.
        if (fragment == null || !fragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    public static void startSelf(Context mContext, String mTitle, String mUrl) {
        Intent mIntent = new Intent(mContext, BrowserActivity.class);
        mIntent.putExtra("title", mTitle);
        mIntent.putExtra("url", mUrl);
        mContext.startActivity(mIntent);
    }
}
