/*
 * Rebuilds a row of rating images from a digit string, adding one image per character from '1' to
 * '5'.
 */
package cn.sharesdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.R;

/**
 * 星星评分控件
 *
 */
public class StarView extends LinearLayout {
	public StarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StarView(Context context) {
		super(context);
	}

	/**
	 * 更新星星
	 */
	public void updateStar(String record) {
		if (TextUtils.isEmpty(record)) {
			// Null or empty input shows a single 1-level image.
			record = "1";
		}
		super.removeAllViews();
		int count = record.length();
		for (int i = 0; i < count; i++) {
			char ch = record.charAt(i);
			// Other characters add nothing, e.g. "5x3" gives two images.
			if (ch < '1' || ch > '5') {
				continue;
			}
			ImageView vv = new ImageView(getContext());
			// The padding is set on this container, not on the image.
			super.setPadding(2, 2, 2, 2);
			if (ch == '5') {
				vv.setImageResource(R.mipmap.rank_5);
			} else if (ch == '4') {
				vv.setImageResource(R.mipmap.rank_4);
			} else if (ch == '3') {
				vv.setImageResource(R.mipmap.rank_3);
			} else if (ch == '2') {
				vv.setImageResource(R.mipmap.rank_2);
			} else {
				vv.setImageResource(R.mipmap.rank_1);
			}
			super.addView(vv);
		}
	}
}
