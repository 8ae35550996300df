/*
 * Displays the notice page in a WebView, addressed with the account's encoded mail address and
 * token as the ml and tk query parameters. onCreate sets up the back and logic-error buttons and
 * the WebView, then calls verifyAccount. Loading happens in the onVerifyAccountIsFin override,
 * which rebuilds the address from AccountManager at that time. The hardware back key leaves the
 * screen only when no alert is shown.
 */
package jp.pridetor.matecapp;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import jp.pridetor.matecapp.services.AccountManager;
import jp.pridetor.matecapp.services.ApiServiceName;

public class RecycleNoticeActivity extends ActivityBase {
    WebView webView;
    int unreadNoticeCount = 0;

    /* -------------------------------------------------------------------- */
    /* virtual methods implements in subclass                               */
    /* -------------------------------------------------------------------- */
    @Override
    ApiServiceName getApiServiceName() {
        return ApiServiceName.rst;
    }

    /* -------------------------------------------------------------------- */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.activity_recycle_notice;

        super.onCreate(savedInstanceState);

        setupListeners();
        setupWebView();

        verifyAccount();
        doVerifyAccountByTimer = true;
    }

    /* -------------------------------------------------------------------- */
    @Override
    void onVerifyAccountIsFin(){
        loadWebViewContents();
    }

    /**
     * Reads the mail address and token when called rather than reusing the string built in
     * setupWebView.
     */
    void loadWebViewContents(){
        String url =
                "https://api.recycle-service.example/app/v1.2/notice/rst.html"
                + "?ml=" + AccountManager.shared().getEncodedMailAddress(this)
                + "&tk=" + AccountManager.shared().getToken(this);
        webView.loadUrl(url);
    }

    /* -------------------------------------------------------------------- */
    void onBack(View v){
        backToCallerActivity();
    }

    void setupListeners(){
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
    void setupWebView(){
        // The WebView id is the one the lock screen uses; it has to be present in
        // activity_recycle_notice, since findViewById returns null otherwise and
        // loadWebViewContents would fail on it.
        webView = findViewById(R.id.view_lock_screen_web_view);
        // Used only for setWebviewSettings, to reload the page that loadWebViewContents loads.
        String url =
                "https://api.recycle-service.example/app/v1.2/notice/rst.html"
                        + "?ml=" + AccountManager.shared().getEncodedMailAddress(this)
                        + "&tk=" + AccountManager.shared().getToken(this);
        setWebviewSettings(webView, url, null, "CirculationNoticeActivity");
    }

    /* -------------------------------------------------------------------- */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            // Calls backToCallerActivity directly, which is all onBack does; with an alert showing
            // the key is consumed and the screen stays.
            if(!isShowAlert) backToCallerActivity();
            return true;
        }
        else
        {
            return false;
        }
    }
}
