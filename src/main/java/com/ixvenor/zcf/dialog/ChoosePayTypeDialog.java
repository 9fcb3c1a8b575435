/*
 * Presents four payment options and an amount, and reports which option the user tapped to a
 * ChoosePayLinstener. onCreate inflates the layout and wires each option view to one listener
 * method, followed by dismissal. show(String) shows the dialog and then writes the amount. The
 * listener is read at click time, so it may be set before or after showing.
 */
package com.ixvenor.zcf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixvenor.zcf.R;

public class ChoosePayTypeDialog extends Dialog {

	public ChoosePayTypeDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public ChoosePayTypeDialog(Context context, int theme) {
		super(context, theme);
	}

	public ChoosePayTypeDialog(Context context) {
		super(context);
	}

	public void show(String money) {
		// super.show() comes first because Dialog runs onCreate during its first show, and only
		// then is the money view bound. Before that the field is null and the amount is skipped.
		// Appending "" turns a null amount into the text "null".
		super.show();
		if (this.money != null)
			this.money.setText(money + "");
	}

	public View pay_yl, pay_qmf, pay_tl,pay_zfb;
	TextView money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_paytype_dialog);
		setCanceledOnTouchOutside(true);

		pay_yl = findViewById(R.id.pay_yl);
		pay_qmf = findViewById(R.id.pay_qmf);
		pay_tl = findViewById(R.id.pay_tl);
		money = (TextView) findViewById(R.id.money);
		pay_zfb=findViewById(R.id.pay_zfb);

		pay_yl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each option calls its listener method only when a listener is set, then always
				// dismisses. A tap without a listener therefore just closes the dialog.
				if (choosePayLinstener != null)
					choosePayLinstener.ylPay();
				ChoosePayTypeDialog.this.dismiss();
			}
		});
		pay_tl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (choosePayLinstener != null)
					choosePayLinstener.tlPay();
				ChoosePayTypeDialog.this.dismiss();
			}
		});
		pay_qmf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (choosePayLinstener != null)
					choosePayLinstener.qmfPay();
				ChoosePayTypeDialog.this.dismiss();
			}
		});
        pay_zfb.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (choosePayLinstener!=null)
            choosePayLinstener.zfbPay();
            ChoosePayTypeDialog.this.dismiss();
          }
        });
	}

	/**
	 * One method per option: ylPay for pay_yl, qmfPay for pay_qmf, tlPay for pay_tl and zfbPay for
	 * pay_zfb.
	 */
	public interface ChoosePayLinstener {
		public void ylPay();

		public void qmfPay();

		public void tlPay();

		public void zfbPay();
	}

	ChoosePayLinstener choosePayLinstener;

	public void setChoosePayLinstener(ChoosePayLinstener choosePayLinstener) {
		this.choosePayLinstener = choosePayLinstener;
	}
}
