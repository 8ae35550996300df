/*
 * Shows account pre-registration as a web page: it loads a fixed URL in the layout's WebView,
 * hands the view to the base class's setWebviewSettings, and swallows the Back key so the user
 * stays on the page.
 */
package jp.pridetor.matecapp;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;

import jp.pridetor.matecapp.services.ApiServiceName;

public class TemporaryRegisterAccountActivity extends ActivityBase {

    @Override
    ApiServiceName getApiServiceName() {
        return ApiServiceName.all;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        layoutId = R.layout.activity_temporary_register_account;

        super.onCreate(savedInstanceState);

        setupListeners();
        setupWebView();
    }

    void setupWebView() {

        WebView webView = findViewById(R.id.web_view);

        String url = "https://api.sample-corp.example/app/v1.2/account-tmp-reg/index.html";
        webView.loadUrl(url);
        // The settings are applied after loadUrl has started, passing the same URL and this
        // screen's name as a tag.
        setWebviewSettings(webView, url, "TemporaryRegisterAccountActivity", null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the page cannot be left with the hardware key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    void setupListeners() {
    }
}
