/*
 * Shows a small card for an agent, with photo, name and rank, plus a button that opens the phone
 * dialer on the agent's mobile number and one that closes the card. getViewId hands the layout to
 * DialogBase, IntialComponent binds the views, and IntialListener attaches the click handlers.
 * Callers open the card with show(SimpleAgentInfo). It stores the agent before showing, so the
 * call listener can read it, and fills the views afterwards.
 */
package com.ixvenor.zcf.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalronor.base.DialogBase;
import com.jalronor.utils.HtmlTool;
import com.jalronor.utils.Judge;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.bean.SimpleAgentInfo;
import com.ixvenor.zcf.utils.Utils;

public class AgentInfoDialog extends DialogBase {

    public LinearLayout ll_zonghe;
    public ImageView call;
    public ImageView close;
    public TextView name;
    public ImageView userPhoto;

    public AgentInfoDialog(Context context, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public AgentInfoDialog(Context context, int theme) {
        super(context, theme);
    }

    public AgentInfoDialog(Context context) {
        super(context);
    }

    @Override
    public int getViewId() {
        return R.layout.dialog_agent_info;
    }

    @Override
    protected void IntialComponent(Bundle savedInstanceState) throws Exception {
        ll_zonghe = (LinearLayout) findViewById(R.id.ll_zonghe);
        call = (ImageView) findViewById(R.id.call);
        close = (ImageView) findViewById(R.id.close);
        userPhoto = (ImageView) findViewById(R.id.userPhoto);
        name = (TextView) findViewById(R.id.name);
        // Tapping outside the card dismisses it, the same as the close button.
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void IntialListener(Bundle savedInstanceState) throws Exception {
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgentInfoDialog.this.dismiss();
            }
        });
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials only when an agent has been shown and its mobile passes
                // Judge.StringNotNull, and the card is dismissed either way. ACTION_DIAL opens the
                // dialer with the number filled in, and the user still has to press call.
                if (info != null) {
                    if (Judge.StringNotNull(info.mobile)) {
                        Intent intent = new Intent(Intent.ACTION_DIAL,
                                Uri.parse("tel:" + info.mobile));
                        getContext().startActivity(intent);
                    }
                }
                AgentInfoDialog.this.dismiss();
            }
        });
    }

    /**
     * Agent last passed to show. It stays null until show is first called, which is why the call
     * listener checks it.
     */
    SimpleAgentInfo info;

    public void show(SimpleAgentInfo info) {
        this.info = info;
        // Views are filled after super.show() so that they are already bound. info must be
        // non-null here, because its name and rank are read even when the photo view is missing.
        super.show();
        if (userPhoto != null) {
            // Loads the photo from info.path, with pic_agen as the default image supplied through
            // AppContext.defaultOptions.
            ImageLoader.getInstance().displayImage(info.path,
                    userPhoto, AppContext.defaultOptions(R.drawable.pic_agen)
                    );
        }
        HtmlTool.setText(name, info.name, "");
        // The rank is rendered into ll_zonghe by Utils.addRecordImage.
        Utils.addRecordImage(ll_zonghe, info.rank, getContext());
    }

}
