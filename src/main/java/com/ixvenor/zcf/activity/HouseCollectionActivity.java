/*
 * Browser screen for a house listing whose title bar carries a star button for adding it to the
 * user's collection. A click from a logged-in user runs a reader task with the account and the
 * intent's id; without a login the login screen opens instead. The page itself is shown in a web
 * view fragment placed in the content container.
 */
package com.ixvenor.zcf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jalronor.reader.base.ReaderBase;
import com.ixvenor.zcf.module.home.LoginActivity;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.fragment.WebViewFragment_;
import com.ixvenor.zcf.reader.AddHouseCollectionReader;
import com.ixvenor.zcf.reader.ReaderTast;
import com.ixvenor.zcf.utils.UIHelper;

import java.io.IOException;
import java.net.SocketTimeoutException;

public class HouseCollectionActivity extends BrowserActivity {

	private GetGenderReadered reader;

	@Override
	public void IntialComponent(Bundle savedInstanceState) throws Exception {
		String titlestr = getIntent().getStringExtra("title");
		fragment = new WebViewFragment_();
		// The fragment must be in place before the title is set up, since the base browser
		// activity presents the page through it.
		replace(R.id.content, fragment);
		reader = new GetGenderReadered();
		title.init(titlestr, true, R.drawable.collection_star,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (AppPreference.I().isLogin()) {
							reader.execute(AppPreference.I().getAccount(),
									getIntent().getStringExtra("id"));
						} else {
							Intent intent = new Intent(
									HouseCollectionActivity.this,
									LoginActivity.class);
							startActivity(intent);
						}
					}
				});
	}

	/**
	 * 添加房源收藏的读取任务
	 * 
	 */
	private class GetGenderReadered extends ReaderTast {

		@Override
		public ReaderBase doReader(String... params)
				throws SocketTimeoutException, IOException, Exception {

			// params[0] is the account and params[1] the listing id, in the order given to
			// execute.
			return new AddHouseCollectionReader(params[0], params[1]);
		}

		@Override
		public void doSuccess(ReaderBase reader) {
			UIHelper.showToast(HouseCollectionActivity.this, "添加收藏成功！");
		}
	}

}
