/*
 * Shows a web page whose URL comes from the intent extra "url". setUrl keeps that URL in the
 * saved-instance storage, and later loads read it from there. afterView wires the hijack and
 * progress listeners and then calls initJs, which registers the "agent" JavaScript bridge. The
 * bridge lets the page open login, registration, agent detail, image and dialer screens. The page
 * loads through loading() or, one second after onLoaded, from the saved URL. onBackPressed steps
 * back through the web history before letting the host handle the back press.
 */
package com.ixvenor.zcf.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.jalronor.utils.IHttp;
import com.jalronor.utils.Judge;
import com.jalronor.view.HijackWebView;
import com.jalronor.view.ProcessWebView;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.activity.AgentDetailActivity_;
import com.ixvenor.zcf.module.home.LoginActivity;
import com.ixvenor.zcf.module.home.RegistActivity;
import com.ixvenor.zcf.annotations.AnnotaionFragmentBase;
import com.ixvenor.zcf.bean.Agent;
import com.ixvenor.zcf.dialog.SimpleImageDialog;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import com.ixvenor.zcf.utils.QuestCode;

@EFragment()
public class WebViewFragment extends AnnotaionFragmentBase {
	@ViewById
	ProcessWebView webview;
	public String url;
	boolean isloaded = false;
	public boolean isIsloaded() {
		return isloaded;
	}

	public String JsString;

	@Override
	protected void afterView(View v) throws Exception {
		url = getIntent().getStringExtra("url");

		// A missing URL only triggers a toast, and setUrl still stores the empty value.
		if (!Judge.StringNotNull(url)) {
			toast("网页不存在");
		}
		setUrl(url);

		webview.setHijackPostListener(hijackPost);
		webview.setProcessListener(process);
		initJs();
	}
	/**
	 * This delegates to isHijack, which returns false for every URL.
	 */
	HijackWebView.IHijackPost hijackPost = new HijackWebView.IHijackPost() {
		
		@Override
		public boolean Hijack(String url) {
			return isHijack(url);
		}
	};
	/**
	 * The progress callbacks have empty bodies, except that OnException calls OnPostCompelete.
	 */
	IHttp process = new IHttp() {
		
		@Override
		public void OnPostStart() {
		}
		@Override
		public void OnPostProcess(int newProgress) {
		}
		@Override
		public void OnPostCompelete() {
		}
		
		@Override
		public void OnException(Exception e) {
			 OnPostCompelete();
		}
	};
	/**
	 * This method can be overridden. A subclass that overrides it replaces this bridge entirely.
	 */
	public void initJs(){
		webview.getWebview().addJavascriptInterface(new Object() {

			@JavascriptInterface
			public String getSystemType() {
				return "1";
			}

			@JavascriptInterface
			public String getUser() {
				// Returns the user name when the user is logged in and the name is non-empty.
				// Otherwise it opens the login screen and returns "" at once, without waiting for
				// the login to finish.
				String s = "";
				if (AppPreference.I() != null
						&& AppPreference.I().isLogin()
						&& Judge.StringNotNull(getUserName())) {
					s = getUserName();
				} else {
					Intent in = new Intent(getActivity(), LoginActivity.class);
					startActivity(in);
				}
				return s;
			}

			@JavascriptInterface
			public void toRegist() {
				if (AppPreference.I() != null
						&& AppPreference.I().isLogin()) {
					toast("您已经注册了");
				} else {
					Intent in = new Intent(getActivity(),
							RegistActivity.class);
					startActivity(in);
				}
			}

			@JavascriptInterface
			public void toPlan() {
				// The home index is set before the activity finishes with HUODONG_TO_PLAN, so the
				// caller can switch tabs.
				AppContext.setHomeActivityIndex(2);
				getActivity().setResult(QuestCode.HUODONG_TO_PLAN);
				getActivity().finish();
			}

			@JavascriptInterface
			public void agentDeatail(final String str) {
				if (Judge.StringNotNull(str) && str != null) {
					// Only the agent id is filled in, and isNeedCall is passed as false.
					Agent a = new Agent();
					a.agentId = str;
					Intent in = new Intent(getActivity(),
							AgentDetailActivity_.class);
					in.putExtra("isNeedCall", false);
					in.putExtra("agent", a);
					startActivity(in);
				}
			}

			@JavascriptInterface
			public void showImg(final String desc, String url) {
				if (Judge.StringNotNull(url)) {
					SimpleImageDialog imageDialog = new SimpleImageDialog(
							getActivity(), desc, url);
					imageDialog.show();
				}
			}

			@JavascriptInterface
			public void callPhone(final String str) {
				if (Judge.StringNotNull(str) && str != null) {
					// ACTION_DIAL opens the dialer with the number filled in, without placing the
					// call.
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + str));
					startActivity(intent);
				}
			}
		}, "agent");
	}

	private boolean isHijack(String url) {
		return false;
	}

	@Override
	protected int getViewId() {
		return R.layout.fragment_web_view;
	}

	public void setUrl(String url) {
		this.url = url;
		getSaveInstance().putString("url", url);
	}

	/**
	 * Loads the saved URL. isloaded becomes true only when the view exists and the URL is
	 * non-empty.
	 */
	public void loading() {
		String u = getSaveString("url");
		if (webview != null) {
			if (Judge.StringNotNull(u)) {
				webview.loadUrl(u);
				isloaded = true;
			}
		}
	}
	public void loadUrl(String url){
		webview.loadUrl(url);
	}
	
	protected void onLoaded() {
		super.onLoaded();
		try {
			Handler handler = new Handler();
			// The saved URL loads after a delay of 1000 ms.
			handler.postDelayed(new Runnable() {
				public void run() {
					webview.loadUrl(getSaveString("url"));
				}
			}, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	};
	
		
	/**
	 * Returns false after stepping back in the web history, meaning the press is consumed. It
	 * returns true when there is no history, so the host handles the press.
	 */
	public boolean onBackPressed() {
		if (webview != null && webview.canGoBack()) {
			webview.goBack();
			return false;
		} else {
			return true;
		}
	};
}
