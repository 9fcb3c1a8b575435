/*
 * Shows the user's points and frozen points, then places MyScoreFragment_ in the content area
 * below them. The values first come from the "jifen" and "dongjie" intent extras. When those
 * extras fail the Judge.StringNotNull check, GetUserInfoReader fetches the profile and the two
 * labels are overwritten. The title's right-hand "积分规则" button opens BrowserActivity on the
 * points-rules page.
 */
package com.ixvenor.zcf.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jalronor.reader.base.ConnectionTast;
import com.jalronor.reader.base.ReaderBase;
import com.jalronor.reader.base.ReaderCallBack;
import com.jalronor.utils.HtmlTool;
import com.jalronor.utils.Judge;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.annotations.AnnotaionActivityBase;
import com.ixvenor.zcf.bean.UserInfo;
import com.ixvenor.zcf.fragment.MyScoreFragment_;
import com.ixvenor.zcf.reader.GetUserInfoReader;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity
public class MyScoreActivity extends AnnotaionActivityBase {

	@ViewById
	public TextView dongjie;
	@ViewById
	public TextView jifen;

	@Override
	protected void afterView() {
		String ji = getIntent().getStringExtra("jifen");
		String dong = getIntent().getStringExtra("dongjie");
		// The rules URL is built from AppContext.getBaseUrl() on each tap, so it follows whatever
		// base URL is current at that moment.
		title.init("我的积分", true, "积分规则", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(MyScoreActivity.this, BrowserActivity.class);
				intent.putExtra("title", "积分抵扣规则");
				intent.putExtra("url", AppContext.getBaseUrl() + "/mobile/info/InfoDetail?type=29");
				startActivity(intent);
			}
		});
		HtmlTool.setText(jifen, ji, "获取中");
		// An empty or missing extra sends "" rather than a prefixed label; for example "12"
		// becomes "冻结积分：12".
		HtmlTool.setText(dongjie, dong == null || dong.length() == 0 ? "" : "冻结积分："+dong, "冻结积分：获取中");
		// The fetch runs unless both extras pass the check, so one missing value refreshes both
		// labels.
		if(!Judge.StringNotNull(ji, dong)){
			getUserInfo();
		}
		replace(R.id.content, new MyScoreFragment_());
	}

	@Override
	public int getViewId() {
		return R.layout.activity_my_score;
	}

	public void getUserInfo() {
		new ConnectionTast(this).excute(new GetUserInfoReader(),
				new ReaderCallBack() {
					@Override
					public void doSuccess(ReaderBase reader) {
						GetUserInfoReader re = (GetUserInfoReader) reader;
						UserInfo user = re.getUserInfo();
						// getIntegral() is turned into text by concatenating it with "", and
						// "获取失败" is passed as the alternative text.
						HtmlTool.setText(jifen, user.getIntegral()+"", "获取失败");
						HtmlTool.setText(dongjie, "冻结积分："+user.freezIntegral,"冻结积分：获取失败");
					}
				});
	}
}
