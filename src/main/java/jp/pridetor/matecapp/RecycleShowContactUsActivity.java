/*
 * Shows the inquiry page in a WebView, requesting it right away in setupWebView with the account's
 * encoded mail address and token as the ml and tk query parameters, without waiting for account
 * verification. The back button and the hardware back key both return to the caller.
 */
package jp.pridetor.matecapp;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import jp.pridetor.matecapp.services.AccountManager;
import jp.pridetor.matecapp.services.ApiServiceName;

public class RecycleShowContactUsActivity extends ActivityBase {
    @Override
    ApiServiceName getApiServiceName() {
        return ApiServiceName.rst;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.activity_recycle_show_contact_us;

        super.onCreate(savedInstanceState);

        setupListeners();
        setupWebView();
    }

    void setupWebView(){
        WebView webView = findViewById(R.id.web_view);

        String url =
                "https://api.recycle-service.example/app/v1.2/inquiry/rst.html"
                        + "?ml=" + AccountManager.shared().getEncodedMailAddress(this)
                        + "&tk=" + AccountManager.shared().getToken(this);

        // Unlike the verified screens, the address is built and loaded at creation, using whatever
        // token AccountManager holds then.
        webView.loadUrl(url);
        setWebviewSettings(webView,url, "RecycleShowContactUsActivity", null);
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
        // Returns true so the platform's own back handling does not also run.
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
