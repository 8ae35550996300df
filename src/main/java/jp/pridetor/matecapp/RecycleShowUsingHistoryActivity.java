/*
 * Shows the usage history page in a WebView whose address carries the encoded mail address and
 * token as ml and tk. onCreate wires the back and logic-error buttons, finds the WebView and
 * passes it to setWebviewSettings, then starts verifyAccount. The page is loaded only in the
 * onVerifyAccountIsFin override, from an address built again at that point. The back key is
 * ignored while an alert is shown.
 */
package jp.pridetor.matecapp;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import jp.pridetor.matecapp.services.AccountManager;
import jp.pridetor.matecapp.services.ApiServiceName;

public class RecycleShowUsingHistoryActivity extends ActivityBase {
    /**
     * Kept as a field because loadWebViewContents runs later, from the verification hook, and
     * needs the view found in setupWebView.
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
        layoutId = R.layout.activity_recycle_show_using_history;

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
                "https://api.recycle-service.example/app/v1.2/history-shop/rst.html"
                + "?ml=" + AccountManager.shared().getEncodedMailAddress(this)
                + "&tk=" + AccountManager.shared().getToken(this);
        webView.loadUrl(url);
    }

    /* -------------------------------------------------------------------- */
    void setupWebView(){
        webView = findViewById(R.id.web_view);

        String url =
                "https://api.recycle-service.example/app/v1.2/history-shop/rst.html"
                + "?ml=" + AccountManager.shared().getEncodedMailAddress(this)
                + "&tk=" + AccountManager.shared().getToken(this);

        // Nothing is loaded here; until verification finishes the WebView shows no page.
        setWebviewSettings(webView, url, "RecycleShowUsingHistoryActivity", null);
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
        // Closing the logic-error alert goes to the base onCloseLogicErrorAlert; this is the only
        // alert button wired on this screen.
        findViewById(R.id.alert_logic_error_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseLogicErrorAlert(v);
            }
        });
    }

    /* -------------------------------------------------------------------- */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            // With an alert up the key is consumed without leaving, so the user has to close the
            // alert first.
            if(!isShowAlert) onBack(null);
            return true;
        }
        else
        {
            return false;
        }
    }
}
