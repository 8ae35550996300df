/*
 * Shows the contact page for the signed-in account in a WebView, using a URL built from the stored
 * mail address and token. Unlike the other web screens, it loads the page directly in onCreate
 * with no account verification step. Both back actions always return to the caller.
 */
package jp.pridetor.matecapp;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import jp.pridetor.matecapp.services.AccountManager;
import jp.pridetor.matecapp.services.ApiServiceName;

public class CirculationShowContactUsActivity extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.activity_circulation_show_contact_us;
        super.onCreate(savedInstanceState);

        setupListeners();
        setupWebView();
    }

    @Override
    ApiServiceName getApiServiceName() {
        return ApiServiceName.jc;
    }

    void setupWebView() {
        WebView webView = findViewById(R.id.web_view);
        String ml = AccountManager.shared().getEncodedMailAddress(this);
        String tk = AccountManager.shared().getToken(this);
        String url = "https://api.points-app.example/app/v1.2/inquiry/jc24.html?ml=" + ml + "&tk=" + tk;
        // Here loadUrl is called before setWebviewSettings, whereas the other web screens
        // configure the view first and load later.
        webView.loadUrl(url);
        setWebviewSettings(webView, url, "CirculationShowContactUsActivity", null);
    }

    void onBack(View view) {
        backToCallerActivity();
    }

    //----
    //Methods for setup
    //----

    void setupListeners() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBack(view);
            }
        });
    }

    //----
    //for physical back button
    //----

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // There is no alert check, so the key always leaves the screen.
                onBack(null);
                return true;
        }
        return false;
    }

}
