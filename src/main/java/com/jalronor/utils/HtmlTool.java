package com.jalronor.utils;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

/**
 * Builds text in several colours, and sets a text or its placeholder when empty.
 */
public class HtmlTool {
	private final StringBuilder html = new StringBuilder();

	public void AddColor(String color, String text) {
		html.append("<font color=\"").append(color).append("\">").append(TextUtils.htmlEncode(String.valueOf(text))).append("</font>");
	}

	public Spanned ToSpannedText() {
		return Html.fromHtml(html.toString());
	}

	public static void setText(TextView view, String text, String empty) {
		view.setText(Judge.StringNotNull(text) ? text : empty);
	}
}
