/*
 * Shows the account-integration web page. onCreate sets the layout, wires the back and error
 * buttons, configures the WebView with external-browser URL handling only, and starts account
 * verification; the page loads only in the success hook, with the encoded mail address and token
 * in the query. Timed re-verification is then enabled, and closing a network-error alert returns
 * to login.
 */
package jp.pridetor.matecapp;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import jp.pridetor.matecapp.services.AccountManager;
import jp.pridetor.matecapp.services.ApiServiceName;

public class CirculationConsolidateAccountActivity extends ActivityBase {

    WebView webView;
    @Override
    ApiServiceName getApiServiceName() {
        return ApiServiceName.jc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // layoutId must be set before super.onCreate, which inflates it.
        layoutId = R.layout.activity_circulation_consolidate_account;

        super.onCreate(savedInstanceState);

        // Listeners and the WebView are set up before verification, so its alerts and the load in
        // onVerifyAccountIsFin find their views ready.
        setupListeners();
        setupWebView();

        // アカウント認証
        verifyAccount();

        // タイマーによるアカウント認証を有効にする
        this.doVerifyAccountByTimer = true;
    }

    @Override
    void onVerifyAccountIsFin() {
        // The page is loaded only after a successful verification, so it never opens with a
        // rejected token.
        loadWebViewContents();
    }

    @Override
    protected void onCloseAlert(int alert_id) {
        // super handles session, logic and verify-network errors first; a plain network error
        // alert then also returns to login.
        super.onCloseAlert(alert_id);

        // ネットワークエラーの場合は、常にログイン画面に戻る
        if (alert_id == R.id.alert_net_error) {
            // ログイン画面へ
            backToLogin();
        }

    }

    void loadWebViewContents() {
        // The query carries the encoded mail address and the token.
        String loadUrl = "https://api.service.example/app/v1.2/integration/jc24.html?ml=" + AccountManager.shared().getEncodedMailAddress(this) + "&tk="
                + AccountManager.shared().getToken(this);
        webView.loadUrl(loadUrl);
    }

    void onBack(View v) {

        this.backToCallerActivity();
    }

    void setupListeners() {
        View button;
        button = findViewById(R.id.back);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBack(v);
            }
        });


        // ボタン関連（必要な場合イベントを登録）
        button = findViewById(R.id.alert_net_error_button);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCloseNetErrorAlert(v);
            }
        });

        button = findViewById(R.id.alert_logic_error_button);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCloseLogicErrorAlert(v);
            }
        });

    }

    void setupWebView() {
        webView = findViewById(R.id.view_consolidate_web_view);

        String loadUrl = "https://api.service.example/app/v1.2/integration/jc24.html?ml=" + AccountManager.shared().getEncodedMailAddress(this) + "&tk="
                + AccountManager.shared().getToken(this);

        // Internal caller name is null, so only external-browser URL handling applies to this
        // page.
        setWebviewSettings(webView, loadUrl, null, "CirculationConsolidateAccountActivity");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // バックキーでは呼び出し元に戻る（アラート表示中は何もしない）
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back is always consumed, but it acts only when no alert is shown.
            if (this.isShowAlert == false) {
                onBack(null);
            }
            return true;
        }
        // Other keys return false without calling super, so they are reported as not handled.
        return false;
    }

}
