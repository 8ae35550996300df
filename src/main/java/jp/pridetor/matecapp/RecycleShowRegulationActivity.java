/*
 * Shows the membership terms page in a WebView, loading it during onCreate with the account's
 * encoded mail address and token appended as the ml and tk query parameters; no account
 * verification runs before the load. The back button and the hardware back key both lead to
 * onBack.
 */
package jp.pridetor.matecapp;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import jp.pridetor.matecapp.services.AccountManager;
import jp.pridetor.matecapp.services.ApiServiceName;

public class RecycleShowRegulationActivity extends ActivityBase {
    @Override
    ApiServiceName getApiServiceName() {
        return ApiServiceName.rst;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.activity_recycle_show_regulation;

        super.onCreate(savedInstanceState);

        setupListeners();
        setupWebView();
    }

    void setupWebView(){
        WebView webView = findViewById(R.id.web_view);
        // Mail address and token are read from AccountManager once, at creation; this screen never
        // rebuilds the address.
        String url =
                "https://api.recycle-service.example/app/v1.2/membership/rst.html"
                    + "?ml=" + AccountManager.shared().getEncodedMailAddress(this)
                    + "&tk=" + AccountManager.shared().getToken(this);

        webView.loadUrl(url);
        setWebviewSettings(webView, url, "RecycleShowRegulationActivity", null);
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
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Returning true keeps the default back action from running in addition to onBack.
        if ((keyCode == KeyEvent.KEYCODE_BACK))
        {
            onBack(null);
            return true;
        }
        else
        {
            return false;
        }
    }
}
