package cn.sharesdk.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ixvenor.zcf.widget.RoundRectBackgroundSpan;

/**
 * A TextView that shows a text or a row of tags (e.g. a house's features). With the border
 * visible each tag is drawn in a rounded frame; without it the tags are plain text.
 */
public class SpanTextView extends TextView {
	private boolean mBorderVisible = false;

	public SpanTextView(Context context) {
		super(context);
	}

	public SpanTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBorderVisible(boolean visible) {
		mBorderVisible = visible;
	}

	public void setSpanText(String text) {
		setSpanText(text == null || text.isEmpty() ? new String[0] : new String[] {text});
	}

	/** Empty tags are skipped; tags are separated by a space. */
	public void setSpanText(String[] tags) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		for (String tag : tags) {
			if (tag == null || tag.trim().isEmpty()) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append(' ');
			}
			int start = sb.length();
			sb.append(tag.trim());
			if (mBorderVisible) {
				sb.setSpan(new RoundRectBackgroundSpan(0xFFE6022E, 0xFFE6022E), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		setText(sb);
	}
}
