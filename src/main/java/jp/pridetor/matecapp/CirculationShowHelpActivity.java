/*
 * Shows the help page in a WebView as soon as the screen is created, with no account verification
 * step. setupWebView builds the URL from the encoded mail address and token, loads it, then passes
 * the same URL to setWebviewSettings. Only the back button is wired, and the hardware back key
 * always returns to the caller.
 */
package jp.pridetor.matecapp;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import jp.pridetor.matecapp.services.AccountManager;
import jp.pridetor.matecapp.services.ApiServiceName;

/**
 * ヘルプ [jc24.html] を web view に表示する
 */
public class CirculationShowHelpActivity extends ActivityBase {

	@Override
	ApiServiceName getApiServiceName() {
		return ApiServiceName.jc;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must precede super.onCreate, which uses the layoutId value current at that point.
		layoutId = R.layout.activity_circulation_show_help;
		super.onCreate(savedInstanceState);

		setupListeners();
		setupWebView();
	}

	void setupWebView() {
		WebView webView = findViewById(R.id.web_view);
		String url = String.format(
			"https://api.member-app.example/memberapp/v1.2/help/jc24.html?ml=%s&tk=%s",
			AccountManager.shared().getEncodedMailAddress(this),
			AccountManager.shared().getToken(this));
		// The page is loaded immediately, before setWebviewSettings is called with the same URL.
		webView.loadUrl(url);
		setWebviewSettings(webView, url, "CirculationShowHelpActivity", null);
	}

	void onBack(View view) {
		// 呼び出し元のActivityに戻る
		backToCallerActivity();
	}

	void setupListeners() {

		// 戻るボタン
		View backButton = findViewById(R.id.back);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack(v);
			}
		});
	}

	// 戻るボタン (Android ハードウェア)
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			// There is no alert check here, so the back key always leaves the screen.
			onBack(null);

			return true;
		}
		return false;
	}
}
