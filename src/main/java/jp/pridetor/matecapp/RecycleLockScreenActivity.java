/*
 * Shows a lock page in a WebView whose address carries the account's encoded mail address and
 * token as the ml and tk query parameters. onCreate binds the listeners, prepares the WebView and
 * starts account verification. The page itself is loaded only when the onVerifyAccountIsFin
 * override runs, which reads the mail address and token again at that moment. Back navigation goes
 * through onBack unless an alert is showing.
 */
package jp.pridetor.matecapp;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import jp.pridetor.matecapp.services.AccountManager;
import jp.pridetor.matecapp.services.ApiServiceName;

public class RecycleLockScreenActivity extends ActivityBase {
    /**
     * Assigned in setupWebView, which onCreate runs before verifyAccount, so it is set by the time
     * loadWebViewContents uses it.
     */
    WebView webView;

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
        layoutId = R.layout.activity_recycle_lock_screen;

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

    void loadWebViewContents(){
        String url =
                "https://api.recycle-service.example/app/v1.2/lock/rst.html"
                + "?ml=" + AccountManager.shared().getEncodedMailAddress(this)
                + "&tk=" + AccountManager.shared().getToken(this);
        webView.loadUrl(url);
    }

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
        webView = findViewById(R.id.view_lock_screen_web_view);

        String url =
                "https://api.recycle-service.example/app/v1.2/lock/rst.html"
                + "?ml=" + AccountManager.shared().getEncodedMailAddress(this)
                + "&tk=" + AccountManager.shared().getToken(this);

        // Builds the same address as loadWebViewContents but does not load it here; the WebView
        // stays empty until verification finishes.
        setWebviewSettings(webView, url, null, "RecycleLockScreenActivity");
    }

    /* -------------------------------------------------------------------- */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            // While an alert is up the key is still consumed but nothing happens, so the alert
            // must be closed with its own button first.
            if(!isShowAlert) onBack(null);
            return true;
        }
        else
        {
            return false;
        }
    }
}
