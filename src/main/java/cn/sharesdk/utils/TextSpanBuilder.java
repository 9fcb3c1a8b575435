package cn.sharesdk.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

/**
 * Styled text built piece by piece; it is itself the CharSequence to set on a TextView.
 */
public class TextSpanBuilder extends SpannableStringBuilder {

	@Override
	public TextSpanBuilder append(CharSequence text) {
		super.append(text);
		return this;
	}

	/**
	 * Appends text with the given look. A 0 leaves that part as it is.
	 * 
	 * @param style Typeface style, e.g. Typeface.BOLD (1)
	 * @param relativeSize size against the view's text size, e.g. 1.2f
	 * @param color text colour (ARGB)
	 * @param bgColor background colour (ARGB)
	 */
	public TextSpanBuilder append(CharSequence text, int style, float relativeSize, int color, int bgColor) {
		int start = length();
		append(text);
		int end = length();
		if (style != 0) {
			setSpan(new StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (relativeSize > 0) {
			setSpan(new RelativeSizeSpan(relativeSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (color != 0) {
			setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (bgColor != 0) {
			setSpan(new BackgroundColorSpan(bgColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return this;
	}

	/**
	 * Appends the drawable resource as an inline image.
	 */
	public TextSpanBuilder img(Context context, int resId) {
		int start = length();
		append(" ");
		setSpan(new ImageSpan(context, resId), start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return this;
	}
}
