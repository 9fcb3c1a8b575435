/*
 * List item view with a check box and a delete button, both built from the view_delete layout in
 * init. Clicks are forwarded to an optional OnOkClickListener: delete calls ok, and the check box
 * toggles itself and reports its new state through onChange.
 */
package com.jalronor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import cn.sharesdk.R;

import com.jalronor.base.ItemView;

public class DeleteView extends ItemView {

	public CheckedTextView check;
	public TextView delete;

	public DeleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DeleteView(Context context) {
		super(context);
	}

	@Override
	public void init() {

		check = (CheckedTextView) findViewById(R.id.check);
		delete = (TextView) findViewById(R.id.delete_d);

		delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onOkClickListener != null)
					onOkClickListener.ok();
			}
		});
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggled before notifying, so onChange gets the new state; with no listener the
				// toggle still happens.
				check.toggle();
				if (onOkClickListener != null)
					onOkClickListener.onChange(check.isChecked());
			}
		});
	}

	@Override
	public void update(Object item) {

	}

	@Override
	public int getViewId() {

		return R.layout.view_delete;
	}

	/**
	 * Optional; when null, delete clicks do nothing.
	 */
	OnOkClickListener onOkClickListener;

	public void setOnOkClickListener(OnOkClickListener onOkClickListener) {
		this.onOkClickListener = onOkClickListener;
	}

	public interface OnOkClickListener {

		public void ok();

		public void onChange(boolean tof);

	}

}
