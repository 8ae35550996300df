/*
 * Shows the notice web page for the signed-in account in a WebView. It follows the same flow as
 * the lock screen: configure the view, verify the account, then load the page with the stored mail
 * address and token once onVerifyAccountIsFin runs. The device back key calls backToCallerActivity
 * directly, which is also what onBack does.
 */
package jp.pridetor.matecapp;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import jp.pridetor.matecapp.services.AccountManager;
import jp.pridetor.matecapp.services.ApiServiceName;

public class CirculationNoticeActivity extends ActivityBase {

    @Override
    ApiServiceName getApiServiceName() {
        return ApiServiceName.jc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.activity_circulation_notice;
        super.onCreate(savedInstanceState);

        setupListeners();
        setupWebView();
        // Verification starts after the WebView is configured, so webView is already set when
        // onVerifyAccountIsFin uses it.
        verifyAccount();
        doVerifyAccountByTimer = true;
    }

    @Override
    void onVerifyAccountIsFin() {
        loadWebViewContents();
    }

    void loadWebViewContents() {
        String ml = AccountManager.shared().getEncodedMailAddress(this);
        String tk = AccountManager.shared().getToken(this);
        String url = "https://api.points-app.example/app/v1.2/notice/jc24.html?ml=" + ml + "&tk=" + tk;
        webView.loadUrl(url);
    }

    //----
    //Actions
    //----

    void onBack(View view) {
        backToCallerActivity();
    }

    //----
    //Setup
    //----

    void setupListeners() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack(view);
            }
        });
        findViewById(R.id.alert_logic_error_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseLogicErrorAlert(v);
            }
        });
    }

    //----
    //WebView
    //----

    WebView webView;

    void setupWebView() {
        // The WebView is looked up by view_lock_screen_web_view, the same id the lock screen uses,
        // so the notice layout must declare a view with that id.
        webView = findViewById(R.id.view_lock_screen_web_view);
        String ml = AccountManager.shared().getEncodedMailAddress(this);
        String tk = AccountManager.shared().getToken(this);
        String url = "https://api.points-app.example/app/v1.2/notice/jc24.html?ml=" + ml + "&tk=" + tk;
        // The activity name is passed as the fourth argument with a null third argument, as on the
        // lock screen.
        setWebviewSettings(webView, url, null, "CirculationNoticeActivity");
    }

    //----
    //for physical back button
    //----

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // While an alert is shown, the key is consumed and the screen stays open.
                if ( ! isShowAlert) {
                    backToCallerActivity();
                }
                return true;
        }
        return false;
    }

}
