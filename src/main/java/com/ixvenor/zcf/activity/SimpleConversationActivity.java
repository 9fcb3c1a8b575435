/*
 * Feedback form. The title's submit button calls okClicked, which requires a message and sends it
 * with the contact text as a SuggestReader through ConnectionTast. The contact field is prefilled
 * with the user name when one exists. On success the message is cleared and the screen closes.
 */
package com.ixvenor.zcf.activity;

import android.view.View;
import android.widget.EditText;

import com.jalronor.reader.base.ConnectionTast;
import com.jalronor.reader.base.ReaderBase;
import com.jalronor.reader.base.ReaderCallBack;
import com.jalronor.utils.Judge;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.annotations.AnnotaionActivityBase;
import com.ixvenor.zcf.reader.SuggestReader;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 意见反馈
 */
@EActivity
public class SimpleConversationActivity extends AnnotaionActivityBase {

	@ViewById EditText email, msg;

	@Override
	protected void afterView() {
		title.init("意见反馈", true, "提交", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				okClicked();
			}
		});
		String user_name = getUserName();
		if (Judge.StringNotNull(user_name)) {
			email.setText(user_name);
		}
	}

	public void okClicked() {
		String emailStr = "" + email.getText();
		String msgStr = "" + msg.getText();
		if (!Judge.StringNotNull(msgStr)) {
			toast("请填写您要提交的意见");
		} else {
			// The same trimmed contact text fills both the phone and the email arguments of
			// sendSuggest.
			sendSuggest(emailStr.trim(), emailStr.trim(), msgStr.trim());
		}
	}

	@Override
	public int getViewId() {
		return R.layout.activity_simple_conversation;
	}

	public void sendSuggest(String phoneStr, String emailStr, String msgStr) {
		new ConnectionTast(this).excute(new SuggestReader(msgStr, emailStr, phoneStr), new ReaderCallBack() {
			@Override
			public void doSuccess(ReaderBase reader) {
				toast("意见提交成功");
				// The view is null-checked before clearing, and the activity then finishes either
				// way.
				if (msg != null) {
					msg.setText("");
				}
				finish();
			}
		});
	}

}
