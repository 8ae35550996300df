/*
 * Shows the notice page for the current account in a web view. When the screen is built, a URL
 * carrying the encoded mail address and token is passed to setWebviewSettings.
 * loadWebViewContents, called from the onVerifyAccountIsFin override, loads the page after
 * verification. The timer flag is set after the first verification call.
 */
package jp.pridetor.matecapp;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import jp.pridetor.matecapp.services.AccountManager;
import jp.pridetor.matecapp.services.ApiServiceName;

public class HomeNoticeActivity extends ActivityBase {
	WebView webView;

	@Override
	ApiServiceName getApiServiceName() {
		return ApiServiceName.all;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.layoutId = R.layout.activity_home_notice;
		super.onCreate(savedInstanceState);
		
		setupListeners();
		setupWebView();
		verifyAccount();
		doVerifyAccountByTimer = true;
	}
	
	@Override
	void onVerifyAccountIsFin() {
		// Reloads the page with the token read at that moment.
		loadWebViewContents();
	}
	
	void loadWebViewContents() {
		String url = String.format("https://api.service.example/service/v1.2/notice/home.html?ml=%s&tk=%s", AccountManager.shared().getEncodedMailAddress(this), AccountManager.shared().getToken(this));
		webView.loadUrl(url);
	}
	
	void onBack(View v) {
		backToCallerActivity();
	}
	
	void setupListeners() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack(v);
			}
		});
		findViewById(R.id.alert_logic_error_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCloseLogicErrorAlert(v);
			}
		});
	}
	
	void setupWebView() {
		webView = findViewById(R.id.view_lock_screen_web_view);
		String url = String.format("https://api.service.example/service/v1.2/notice/home.html?ml=%s&tk=%s", AccountManager.shared().getEncodedMailAddress(this), AccountManager.shared().getToken(this));
		// Unlike the home screen, the class name goes in the fourth argument and the third is
		// null.
		setWebviewSettings(webView, url, null, "HomeNoticeActivity");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While an alert is up, the back key is swallowed without leaving, so the alert has to
			// be dismissed first.
			if (!isShowAlert) {
				backToCallerActivity();
			}
			return true;
		}
		return false;
	}

}
