/*
 * Shows a web page for linking the user's recycle-service account, addressed by the stored mail
 * address and session token. onCreate wires the buttons, configures the web view, then starts
 * account verification. When the base class reports that verification has finished, the page is
 * loaded. Closing the network-error alert sends the user back to login. The back key and the back
 * button both return to the calling activity unless an alert is showing.
 */
package jp.pridetor.matecapp;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import jp.pridetor.matecapp.services.AccountManager;
import jp.pridetor.matecapp.services.ApiServiceName;

public class RecycleConsolidateAccountActivity extends ActivityBase {
    WebView webView;

    @Override
    ApiServiceName getApiServiceName() {
        return ApiServiceName.rst;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the layout id is in place when the base class's
        // onCreate runs.
        this.layoutId = R.layout.activity_recycle_consolidate_account;
        super.onCreate(savedInstanceState);
        setupListeners();
        setupWebView();
        verifyAccount();
        this.doVerifyAccountByTimer = true;
    }

    @Override
    void onVerifyAccountIsFin() {
        // The page is loaded only after verification completes, not directly in onCreate.
        loadWebViewContents();
    }

    @Override
    protected void onCloseAlert(int alertId) {
        super.onCloseAlert(alertId);
        // Only the network-error alert leads back to login; other alerts are just closed by the
        // base class.
        if (alertId == R.id.alert_net_error) {
            backToLogin();
        }
    }

    // Integration page, identified by the stored mail address and session token
    void loadWebViewContents() {
        // The mail address is encoded by AccountManager, while the token is appended as returned.
        String url = "https://api.recycle-service.example/app/v1.2/integration/rst.html?ml=" + AccountManager.shared().getEncodedMailAddress(this) + "&tk=" + AccountManager.shared().getToken(this);
        this.webView.loadUrl(url);
    }

    void onBack(View view) {
        backToCallerActivity();
    }

    void setupListeners() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecycleConsolidateAccountActivity.this.onBack(view);
            }
        });
        findViewById(R.id.alert_net_error_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecycleConsolidateAccountActivity.this.onCloseNetErrorAlert(view);
            }
        });
        findViewById(R.id.alert_logic_error_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecycleConsolidateAccountActivity.this.onCloseLogicErrorAlert(view);
            }
        });
    }

    void setupWebView() {
        this.webView = findViewById(R.id.view_consolidate_web_view);
        String url = "https://api.recycle-service.example/app/v1.2/integration/rst.html?ml=" + AccountManager.shared().getEncodedMailAddress(this) + "&tk=" + AccountManager.shared().getToken(this);
        setWebviewSettings(this.webView, url, null, "CirculationConsolidateAccountActivity");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While an alert is open, the back key is consumed and does nothing.
            if (isShowAlert) {
                return true;
            }
            onBack(null);
            return true;
        }
        // Other keys return false here without calling super.onKeyDown.
        return false;
    }
}
