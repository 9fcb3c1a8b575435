/*
 * Shows a screen whose download view, when tapped, opens an UpdateManager download dialog for the
 * UrlHelp.UPLOAD_FILES_AGENT file.
 */
package com.ixvenor.zcf.module.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.module.home.UpdateManager;
import com.ixvenor.zcf.utils.UrlHelp;

public class FXEActivity extends CustomTitleActivity{
    public TextView download;
    @Override
    protected int getLayoutResId() {
        return R.layout.settings_activity_fxr;
    }

    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);
        mViewBinder.getView(R.id.download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
    }
    /**
     * Each tap creates a new UpdateManager with an empty cancel callback. It then shows the dialog
     * with the file URL and a message meaning "more clients, higher commission, easier earnings".
     */
    public void download(){
        final UpdateManager updateManager = new UpdateManager(this);
        updateManager.setOnDownloadListener(new UpdateManager.OnDownloadListener() {
            @Override
            public void cancel() {

            }
        });
        updateManager.showDownloadDialog(UrlHelp.UPLOAD_FILES_AGENT,"客户更多,佣金更高,赚钱更容易");
    }


}
