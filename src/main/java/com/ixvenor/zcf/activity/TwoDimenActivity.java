/*
 * Shows an image centred in a square sized from the screen width, and the title's left button
 * closes the screen.
 */
package com.ixvenor.zcf.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.base.OldActivityBase;
import com.ixvenor.zcf.views.ComTitleView;

/**
 * 二维码展示
 */
public class TwoDimenActivity extends OldActivityBase {
	private ComTitleView comTitleView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_two_dimen);
		comTitleView = (ComTitleView)findViewById(R.id.main_title);
		comTitleView.setOnLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		init();
	}

	private void init() {
		ImageView iv_two = (ImageView)findViewById(R.id.iv_two);
		// Each side is 70% of the display width, rounded to the nearest pixel by adding 0.5 before
		// the int cast. A width of 1081 gives 756.7 + 0.5 = 757.2, so 757 rather than 756.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				 (int) (width*0.7f+0.5f), (int) (width*0.7f+0.5f));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		iv_two.setLayoutParams(params);
	}

}
