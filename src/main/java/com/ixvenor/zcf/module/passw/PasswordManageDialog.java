/*
 * Builds a full-width panel dialog anchored to the bottom of the screen, with a dimmed background,
 * that offers three password actions. Everything is set up in the constructor: window flags and
 * animation, then the layout, window size and position, then one click listener per view. Each of
 * the three text entries starts its own activity through the dialog's context, and the close icon
 * dismisses the dialog.
 */
package com.ixvenor.zcf.module.passw;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvenor.zcf.R;

public class PasswordManageDialog extends Dialog {
    private ImageView close;
    private TextView zhcwmm, xgdlmm, xgcwmm;

    public PasswordManageDialog(Context context) {
        super(context, android.R.style.Theme_Panel);

        // The dialog can be dismissed with the back key or by touching outside it, as well as with
        // the close icon.
        super.setCancelable(true);
        super.setCanceledOnTouchOutside(true);
        Window mWindow = getWindow();
        mWindow.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mWindow.setWindowAnimations(android.R.style.Animation_InputMethod);

        super.setContentView(R.layout.dialog_password_manag);
        // Layout params are read after setContentView and written back with setAttributes. Width
        // fills the screen and height follows the content. dimAmount 0.6 sets how dark the area
        // behind the dialog becomes under FLAG_DIM_BEHIND.
        WindowManager.LayoutParams p = mWindow.getAttributes();
        p.width = WindowManager.LayoutParams.FILL_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.dimAmount = 0.6f;
        p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mWindow.setAttributes(p);

        close = (ImageView) findViewById(R.id.close);
        xgdlmm = (TextView) findViewById(R.id.xgdlmm);
        xgcwmm = (TextView) findViewById(R.id.xgcwmm);
        zhcwmm = (TextView) findViewById(R.id.zhcwmm);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // None of the three entries dismisses the dialog, so it is still showing beneath the
        // started screen when the user returns.
        xgdlmm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ModifyPasswordActivity.class);
                getContext().startActivity(intent);
            }
        });
        xgcwmm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MoFinancePasswordActivity.class);
                getContext().startActivity(intent);
            }
        });
        zhcwmm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FindFinancePasswordActivity.class);
                getContext().startActivity(intent);
            }
        });
    }
}
