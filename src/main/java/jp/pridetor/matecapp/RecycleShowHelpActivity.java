/*
 * Shows the help page in a WebView; setupWebView builds the address with the encoded mail address
 * and token as ml and tk and loads it at once during onCreate, with no verifyAccount step first.
 * Both the on-screen back button and the back key go through onBack to the caller.
 */
package jp.pridetor.matecapp;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import jp.pridetor.matecapp.services.AccountManager;
import jp.pridetor.matecapp.services.ApiServiceName;

public class RecycleShowHelpActivity extends ActivityBase {
    @Override
    ApiServiceName getApiServiceName() {
        return ApiServiceName.rst;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.activity_recycle_show_help;

        super.onCreate(savedInstanceState);

        setupListeners();
        setupWebView();
    }

    void setupWebView(){
        WebView webView = findViewById(R.id.web_view);

        String url =
                "https://api.recycle-service.example/app/v1.2/help/rst.html"
                        + "?ml=" + AccountManager.shared().getEncodedMailAddress(this)
                        + "&tk=" + AccountManager.shared().getToken(this);

        // The load uses the token held by AccountManager when the screen is created.
        webView.loadUrl(url);
        setWebviewSettings(webView, url, "RecycleShowHelpActivity", null);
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
        // Consumed with true so only backToCallerActivity handles the key.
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
