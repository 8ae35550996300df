/*
 * Shows the point exchange web page for the signed-in account in a WebView. onCreate configures
 * the view and starts account verification. onVerifyAccountIsFin then loads the page with the
 * stored mail address and token as the ml and tk query parameters. Back actions return to the
 * caller through backToCallerActivity.
 */
package jp.pridetor.matecapp;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import jp.pridetor.matecapp.services.AccountManager;
import jp.pridetor.matecapp.services.ApiServiceName;

public class CirculationExchangePointActivity extends ActivityBase {

    @Override
    ApiServiceName getApiServiceName() {
        return ApiServiceName.jc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.activity_circulation_exchange_point;
        super.onCreate(savedInstanceState);

        setupListeners();
        setupWebView();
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
        // The mail address and token are read again at load time rather than reused from
        // setupWebView, so the URL carries the values stored when verification finishes.
        String url = "https://api.points-app.example/app/v1.2/exchange-point/index.html?ml=" + ml + "&tk=" + tk;
        webView.loadUrl(url);
    }

    //----
    //WebView
    //----

    WebView webView;

    void setupWebView() {
        webView = findViewById(R.id.web_view);
        String ml = AccountManager.shared().getEncodedMailAddress(this);
        String tk = AccountManager.shared().getToken(this);
        String url = "https://api.points-app.example/app/v1.2/exchange-point/index.html?ml=" + ml + "&tk=" + tk;
        // The URL and this activity's name go to the base setWebviewSettings. loadUrl is called
        // only later, in loadWebViewContents.
        setWebviewSettings(webView, url, "CirculationExchangePointActivity", null);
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
    //for physical back button
    //----

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // While an alert is shown, the back key is still consumed but does nothing, so the
                // alert must first be closed with its own button.
                if ( ! isShowAlert) {
                    onBack(null);
                }
                return true;
        }
        return false;
    }
}
