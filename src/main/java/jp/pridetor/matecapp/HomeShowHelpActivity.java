/*
 * Shows the help page for the current account in a web view. The back button and the back key both
 * return to the calling screen.
 */
package jp.pridetor.matecapp;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import jp.pridetor.matecapp.services.AccountManager;
import jp.pridetor.matecapp.services.ApiServiceName;

public class HomeShowHelpActivity extends ActivityBase {

	@Override
	ApiServiceName getApiServiceName() {
		return ApiServiceName.all;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.layoutId = R.layout.activity_home_show_help;
		super.onCreate(savedInstanceState);
		
		setupListeners();
		setupWebView();
	}
	
	void setupWebView() {
		WebView webView = findViewById(R.id.web_view);
		// The link carries the encoded mail address and token. It is loaded first, then given with
		// this class name to setWebviewSettings.
		String link = String.format("https://api.service.example/service/v1.2/help/home.html?ml=%s&tk=%s", AccountManager.shared().getEncodedMailAddress(this), AccountManager.shared().getToken(this));
		webView.loadUrl(link);
		setWebviewSettings(webView, link, "HomeShowHelpActivity", null);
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
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// onBack never reads its view argument, so null is passed for the key path.
			onBack(null);
			return true;
		}
		return false;
	}

}
