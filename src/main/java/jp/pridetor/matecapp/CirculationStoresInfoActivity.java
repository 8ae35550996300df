/*
 * Shows a fixed registration page in a WebView with no account parameters and no verification
 * step. onCreate sets the layout, calls the empty setupListeners, then loads the page and passes
 * its URL to setWebviewSettings. The hardware back key is swallowed, so it never leaves this
 * screen.
 */
package jp.pridetor.matecapp;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import jp.pridetor.matecapp.services.ApiServiceName;

/**
 * 仮登録ページ [index.html] を web view に表示する
 */
public class CirculationStoresInfoActivity extends ActivityBase {

    @Override
    ApiServiceName getApiServiceName() {
        return ApiServiceName.jc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class builds this layout.
        layoutId = R.layout.activity_temporary_register_account;
        super.onCreate(savedInstanceState);

        setupListeners();
        setupWebView();
    }

    void setupWebView() {
        WebView webView = findViewById(R.id.web_view);
        // The URL has no query string, so no mail address or token is sent.
        String url = "https://api.member-app.example/memberapp/v1.2/account-tmp-reg/index.html";
        webView.loadUrl(url);
        setWebviewSettings(webView, url, "TemporaryRegisterAccountActivity", null);
    }

    void setupListeners() {
    }

    // 戻るボタン (Android ハードウェア): 何もせずにイベントを消費する
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Consuming back without navigating keeps the user on this page.
            return true;
        }
        return false;
    }
}
