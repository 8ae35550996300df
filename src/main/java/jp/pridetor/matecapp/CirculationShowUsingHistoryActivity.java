/*
 * Shows the shop usage history in a WebView once the base class finishes verifying the account.
 * onCreate sets the layout, wires the back and logic-error buttons, finds the WebView, then calls
 * verifyAccount and enables timed re-verification. Each onVerifyAccountIsFin call rebuilds the URL
 * from the encoded mail address and token and loads it into the stored webView. Back is consumed
 * everywhere and navigates only when no alert is showing.
 */
package jp.pridetor.matecapp;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import jp.pridetor.matecapp.services.AccountManager;
import jp.pridetor.matecapp.services.ApiServiceName;

/**
 * 利用履歴 [history-shop/jc24.html] を web view に表示する
 */
public class CirculationShowUsingHistoryActivity extends ActivityBase {

	WebView webView;

	@Override
	ApiServiceName getApiServiceName() {
		return ApiServiceName.jc;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		layoutId = R.layout.activity_circulation_show_using_history;
		// layoutId must hold this screen's layout before the base onCreate runs.
		super.onCreate(savedInstanceState);

		setupListeners();
		setupWebView();

		// Placed after setupWebView because the callback's load needs the webView field already
		// assigned.
		verifyAccount();
		doVerifyAccountByTimer = true;
	}

	@Override
	void onVerifyAccountIsFin() {
		loadWebViewContents();
	}

	void loadWebViewContents() {
		// Reads the mail address and token at callback time, so each load uses the values current
		// then.
		String url = String.format(
			"https://api.member-app.example/memberapp/v1.2/history-shop/jc24.html?ml=%s&tk=%s",
			AccountManager.shared().getEncodedMailAddress(this),
			AccountManager.shared().getToken(this));
		webView.loadUrl(url);
	}

	void setupWebView() {
		webView = findViewById(R.id.web_view);

		String url = String.format(
			"https://api.member-app.example/memberapp/v1.2/history-shop/jc24.html?ml=%s&tk=%s",
			AccountManager.shared().getEncodedMailAddress(this),
			AccountManager.shared().getToken(this));
		// The URL is only passed to setWebviewSettings along with a tag; the first load comes from
		// the verification callback.
		setWebviewSettings(webView, url, "CirculationShowUsingHistoryActivity", null);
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

		// ロジックエラーのアラート 閉じるボタン
		View logicErrorCloseButton = findViewById(R.id.alert_logic_error_button);
		logicErrorCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCloseLogicErrorAlert(v);
			}
		});
	}

	// 戻るボタン (Android ハードウェア)
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			// While an alert is visible, back presses do nothing, leaving the close button as the
			// only way out of the alert.
			if (isShowAlert == false) {
				onBack(null);
			}

			// Returning true here blocks the default back behaviour for every back press.
			return true;
		}
		return false;
	}

}
