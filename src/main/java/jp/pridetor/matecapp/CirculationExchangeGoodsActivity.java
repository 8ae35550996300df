/*
 * Shows the product exchange web page for the signed-in account in a WebView. onCreate configures
 * the view, starts account verification and copies the query parameters of the launching intent's
 * data URI. When verification finishes, onVerifyAccountIsFin builds the page URL from the stored
 * mail address and token plus those parameters, then loads it. The on-screen back button and the
 * device back key both leave through backToCallerActivity, except while an alert is shown.
 */
package jp.pridetor.matecapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import jp.pridetor.matecapp.services.AccountManager;
import jp.pridetor.matecapp.services.ApiServiceName;

public class CirculationExchangeGoodsActivity extends ActivityBase {

    /**
     * Holds the query parameters from the launching URI, one value per name. HashMap order is
     * unspecified, so the order in which they are appended to the URL can vary.
     */
    HashMap<String, String> queryParams = new HashMap<String, String>();

    @Override
    ApiServiceName getApiServiceName() {
        return ApiServiceName.jc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.activity_circulation_exchange_goods;
        super.onCreate(savedInstanceState);

        setupListeners();
        setupWebView();

        verifyAccount();
        doVerifyAccountByTimer = true;

        Intent intent = getIntent();
        if(intent != null) {
            Uri uri = intent.getData();
            if(uri != null) {
                Set<String> parameterNames = uri.getQueryParameterNames();
                for (String parameterName : parameterNames) {
                    // getQueryParameter returns the first decoded value, so a name repeated in the
                    // URI keeps only its first value.
                    queryParams.put(parameterName, uri.getQueryParameter(parameterName));
                }
            }
        }
    }

    @Override
    void onVerifyAccountIsFin() {
        loadWebViewContents();
    }

    void loadWebViewContents() {
        String ml = AccountManager.shared().getEncodedMailAddress(this);
        String tk = AccountManager.shared().getToken(this);
        String url = "https://api.points-app.example/app/v1.2/exchange-product/index.html?ml=" + ml + "&tk=" + tk;
        for (Map.Entry<String, String> parameter : queryParams.entrySet()) {
            String key = parameter.getKey();
            // ml and tk are skipped so the launching URI cannot replace the account values. For a
            // data URI ending in ?ml=x&page=2, only &page=2 is added. A null value is sent as an
            // empty one, giving &name=.
            if (key == null || key.equals("ml") || key.equals("tk")) {
                continue;
            }
            String value = parameter.getValue() != null ? parameter.getValue() : "";
            // Names and values were decoded when they were read, so they are escaped again here; a
            // value of "a b" becomes a%20b.
            url += "&" + Uri.encode(key) + "=" + Uri.encode(value);
        }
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
        String url = "https://api.points-app.example/app/v1.2/exchange-product/index.html?ml=" + ml + "&tk=" + tk;
        // Only the settings are applied here; the page is loaded by loadWebViewContents once
        // verification finishes.
        setWebviewSettings(webView, url, "CirculationExchangeGoodsActivity", null);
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
                if ( ! isShowAlert) {
                    onBack(null);
                }
                return true;
        }
        return false;
    }
}
