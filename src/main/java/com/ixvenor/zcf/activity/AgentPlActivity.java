/*
 * Form for rating an agent: three rating bars each mirror their score into a label, a row of
 * checkable service-type items behaves as a single choice, and a text field takes the comment.
 * IntialComponent finds the views and reads the agent, and IntialListener uses those views, so it
 * must run after it. Pressing OK runs AppraiseAgent, which posts the form to the appraisal
 * endpoint; on a 200 reply with IsSuccess true it sets the Appraisal_Success result and closes.
 */
package com.ixvenor.zcf.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalronor.base.ActivityBase;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.view.FixedColumnsLayout;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.bean.Agent;
import com.ixvenor.zcf.reader.JsonRequest;
import com.ixvenor.zcf.reader.JsonResponse;
import com.ixvenor.zcf.utils.UIHelper;

import cn.sharesdk.json.JsonObject;
import com.ixvenor.zcf.utils.QuestCode;

public class AgentPlActivity extends ActivityBase implements View.OnClickListener {
	protected TextView txtScore1;
	protected TextView txtScore2;
	protected TextView txtScore3;
	protected EditText txtComment;
	protected RatingBar imgScore1;
	protected RatingBar imgScore2;
	protected RatingBar imgScore3;
	protected FixedColumnsLayout groupServiceType;
	/**
	 * Read from the intent; its customerId and id become the request's customer and requirement
	 * ids.
	 */
	protected Agent agent;

	@Override
	public int getViewId() {
		return R.layout.activity_agent_pl;
	}

	@Override
	public void IntialComponent(Bundle savedInstanceState) throws Exception {
		agent = (Agent)getIntent().getSerializableExtra("agent");
		txtScore1 = (TextView) findViewById(R.id.txtScore1);
		txtScore2 = (TextView) findViewById(R.id.txtScore2);
		txtScore3 = (TextView) findViewById(R.id.txtScore3);
		imgScore1 = (RatingBar) findViewById(R.id.imgScore1);
		imgScore2 = (RatingBar) findViewById(R.id.imgScore2);
		imgScore3 = (RatingBar) findViewById(R.id.imgScore3);
		txtComment = (EditText) findViewById(R.id.txtComment);
		groupServiceType = (FixedColumnsLayout) findViewById(R.id.groupServiceType);
	}

	@Override
	public void IntialListener(Bundle savedInstanceState) throws Exception {
		imgScore1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				txtScore1.setText(String.format("　%s分", (int)rating));
			}
		});
		imgScore2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				txtScore2.setText(String.format("　%s分", (int)rating));
			}
		});
		imgScore3.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				txtScore3.setText(String.format("　%s分", (int)rating));
			}
		});
		// Every child of the service-type group gets this listener; onClick recognises them by
		// their parent.
		for (int i = 0; i < groupServiceType.getChildCount(); i++) {
			groupServiceType.getChildAt(i).setOnClickListener(this);
		}
	}

	@Override
	public SharedPreferences getSharedPreferences() {
		return null;
	}

	@Override
	public void onClick(View v) {
		// Close and OK buttons are matched by id; any other click from a group child is treated as
		// a service-type choice.
		if (v.getId() == R.id.btnClose) {
			finish();
		} else if (v.getId() == R.id.btnOK) {
			AppraiseAgent();
		} else if(v.getParent() == groupServiceType){
			// Checks only the clicked item and unchecks the rest, moving focus to the checked one;
			// each child must be a CheckedTextView for the cast.
			for(int i=0; i<groupServiceType.getChildCount();i++){
				CheckedTextView item = (CheckedTextView)groupServiceType.getChildAt(i);
				item.setChecked(item==v);
				if(item.isChecked())
					item.requestFocusFromTouch();
			}
		}
	}

	public void AppraiseAgent() {
		String mServiceType="";
		// With no item checked the type stays empty; the last checked item's tag wins.
		for(int i=0; i<groupServiceType.getChildCount();i++){
			CheckedTextView item = (CheckedTextView)groupServiceType.getChildAt(i);
			if(item.isChecked()){
				// The item's tag string is sent as the IsUpDoor value.
				mServiceType=(String)item.getTag();
			}
		}
		
		JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/Comment/AgentAppraise");
		request.addFormField("CustomerId", agent.customerId);
		request.addFormField("CustomerRequirementId", agent.id);
		request.addFormField("IsUpDoor", mServiceType);
		request.addFormField("AppraiseContent", txtComment.getText().toString());
		// Scores are sent as truncated ints, e.g. 4.5 becomes 4.
		request.addFormField("UpDoorSpeed", (int)imgScore1.getRating());
		request.addFormField("ProfessionalRank", (int)imgScore2.getRating());
		request.addFormField("ServiceAudit", (int)imgScore3.getRating());

	
		UIHelper.showDialog(this, "正在提交数据，请稍后");
		HttpClient.request(request, new JsonResponse() {
			@Override
			public void onCompleted(int responseCode, String responseText) {
				// The progress dialog is closed first, whatever the outcome.
				UIHelper.dismissDialog();
				// A non-200 code shows the parsed error message; a 200 reply without IsSuccess
				// true counts as failure.
				if (responseCode != 200) {
					String errMsg = super.getErrorMsg(responseCode, responseText);
					UIHelper.showToast(AgentPlActivity.this, errMsg);
				} else {
					JsonObject jsonObj = super.getJsonObject(responseText);
					boolean mSuccess = jsonObj.optBoolean("IsSuccess", false);
				
					if (!mSuccess) {
						UIHelper.showToast(AgentPlActivity.this, "评价失败！");
					} else {
						UIHelper.showToast(AgentPlActivity.this, "评价成功！");
						setResult(QuestCode.Appraisal_Success);
						finish();
					}
				}
			}
		});
	}
}
