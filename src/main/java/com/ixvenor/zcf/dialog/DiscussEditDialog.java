/*
 * Lets the user type a comment and send it, handing the text to an OnEditDiscussLinstener. The
 * send image passes the current text to onSend and leaves the dialog open. Every close, including
 * cancel, runs dismiss, which passes the unsent text to onDismiss so the caller can keep it.
 */
package com.ixvenor.zcf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixvenor.zcf.R;

public class DiscussEditDialog extends Dialog {

	public DiscussEditDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public DiscussEditDialog(Context context, int theme) {
		super(context, theme);
	}

	public DiscussEditDialog(Context context) {
		super(context);
	}

	private ImageView plane, userImg;
	private EditText edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.discuss_edit_dialog);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
		plane = (ImageView) findViewById(R.id.plane);
		userImg = (ImageView) findViewById(R.id.img1);
		edit = (EditText) findViewById(R.id.msg);
		userImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without the edit field the tap only closes the dialog. Otherwise it sends the
				// text, and closing is left to the listener or the user.
				if (edit == null)
					DiscussEditDialog.this.dismiss();
				else {
					if (onEditDiscussLinstener != null)
						onEditDiscussLinstener.onSend(edit.getText() + "");
				}
			}
		});
	}

	OnEditDiscussLinstener onEditDiscussLinstener;

	public void setOnEditDiscussLinstener(
			OnEditDiscussLinstener onEditDiscussLinstener) {
		this.onEditDiscussLinstener = onEditDiscussLinstener;
	}

	@Override
	public void dismiss() {
		if (onEditDiscussLinstener != null && edit != null) {
			onEditDiscussLinstener.onDismiss(edit.getText() + "");
		}
		super.dismiss();
	}

	public interface OnEditDiscussLinstener {
		public void onDismiss(String msg);

		public void onSend(String msg);
	}

}
