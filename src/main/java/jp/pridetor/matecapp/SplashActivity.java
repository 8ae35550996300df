/*
 * Shows the splash layout and, 2000 ms later, runs a single update check through the quataren
 * instance, then sends the user on to auto-login or to account registration. onCreate also
 * configures that SDK for push notifications, asks for notification permission on Android 13 and
 * later, and saves the SDK's device ID as the account token. When the update check reports an
 * optional update, four flags follow window focus and pause/resume to tell whether its dialog was
 * closed in place or the user left and came back. Either way the screen then moves on once,
 * through onFinCheckVersion and selectNextPage. The Back key is swallowed, so the user cannot
 * leave the splash by hand.
 */
package jp.pridetor.matecapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import biz.quataren.android.sdk.Quataren;
import biz.quataren.android.sdk.QuatarenConfigurations;

import jp.pridetor.matecapp.models.AutoLoginInfo;
import jp.pridetor.matecapp.services.AccountManager;
import jp.pridetor.matecapp.services.ApiServiceName;
import jp.pridetor.matecapp.services.AutoLoginHandler;
import jp.pridetor.matecapp.services.CachedLoginInfoManager;

public class SplashActivity extends ActivityBase {

    /**
     * Delay in milliseconds between onCreate and the closeSplash call that starts the update
     * check.
     */
    private static int splashDisplayTime = 2000;
    private Quataren quataren;

    /**
     * Guards closeSplash so the update check starts at most once for this activity instance.
     */
    private boolean didCheckUpdate = false;
    /**
     * Passed to the base class's getAndCheckVersion when the network error alert is closed;
     * onFinCheckVersion clears it once the version step has finished.
     */
    private boolean checkShouldUpdate = true;

    @Override
    ApiServiceName getApiServiceName() {
        return ApiServiceName.rst;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Assigned before super.onCreate so it is in place when the base class's setup runs;
        // setupListeners then looks up alert buttons in this layout.
        layoutId = R.layout.activity_splash;

        super.onCreate(savedInstanceState);

        quataren = Quataren.getInstance(getApplicationContext());

        // postDelayedで遅延させる
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {
                // splashDisplayTime経過後に実行する処理
                closeSplash();
            }
        }, splashDisplayTime);

        setupListeners();

        //QuatarenConfigurationsクラスを生成して、必用な情報を渡す
        QuatarenConfigurations configurations = QuatarenConfigurations.Builder
                .setDebuggable(false)  // デバッグ用の設定
                .setAppKey("YOUR_QUATAREN_APP_KEY")  // appKey
                .setSmallIcon(R.mipmap.push_icon)  // 小さい通知アイコン
                .setDefaultTitle("Default Title")  // 通知時のタイトル
                .setLargeIcon(R.mipmap.large_push_icon) // 大きい通知アイコン
                .setCallbackClass(SplashActivity.class) // 通知タップ時に呼び出されるクラス
                .setNotificationChannel("サンプルアプリからの新しいお知らせです。", "サンプルアプリからの新しいお知らせです。") // 通知チャンネル
                .setEnableFcm(true) // FCMを利用する
                .build();

        //Appvisorクラスの初期化
        quataren.init(configurations);
        quataren.trackPushWithActivity(this);

        requestNotificationPermission();

        // The device ID is kept as the account token only when it is non-empty, so a null or empty
        // ID leaves any saved token as it was; autoLogin reads it later.
        String token = quataren.getDeviceID();
        if (token != null && ! token.isEmpty()) {
            AccountManager.shared().setToken(this, token);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the launch intent so later getIntent calls see the intent from the notification
        // tap, not the one that first started the screen.
        setIntent(intent);
    }

    /**
     * Registered as a field initializer, before the activity starts, as registerForActivityResult
     * requires; the result is only logged and changes no flow.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    System.out.println("通知の許可が得られました");
                } else {
                    System.out.println("通知は拒否されました");
                }
            });

    private void requestNotificationPermission() {

        // Below API 33 notifications need no runtime permission, so nothing is asked. On 33 and
        // later, the request goes out only when the permission is not yet granted and no rationale
        // is due.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                System.out.println("通知は既に許可されています");// すでに許可されている
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                // ユーザーに説明が必要な場合は何もしない
            } else {
                // 許可をリクエスト
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    /**
     * State for an optional update dialog: waiting while it may be open, focus lost once it
     * appeared, user left the screen, and already moved on.
     */
    private boolean waitingOptionalUpdateDialog = false;
    private boolean focusLostByUpdateDialog = false;
    private boolean leftActivityWhileWaiting = false;
    private boolean proceededAfterDialog = false;

    void closeSplash() {
        if (didCheckUpdate) return;
        didCheckUpdate = true;

        // A null result means no update and an error callback also continues. An optional update
        // waits for the dialog, and a non-optional update leaves the screen where it is.
        quataren.checkForUpdate(this, true, null, updateData -> {
            if (updateData == null) {
                onFinCheckVersion();
                return;
            }

            // 任意アップデートのダイアログが閉じられるのを待つ
            if (updateData.isOptional) {
                // Flags are reset here so that stale values cannot decide how this dialog is
                // treated.
                waitingOptionalUpdateDialog = true;
                focusLostByUpdateDialog = false;
                leftActivityWhileWaiting = false;
                proceededAfterDialog = false;
            }

        }, error -> onFinCheckVersion());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (!waitingOptionalUpdateDialog || proceededAfterDialog) return;

        // Losing focus while waiting is taken as the dialog appearing over the window.
        if (!hasFocus) {
            focusLostByUpdateDialog = true;
            return;
        }

        // Regaining focus after the dialog took it, with no pause between, means the dialog was
        // closed in place. The order is lost focus, then gained focus, then proceed.
        if (focusLostByUpdateDialog && !leftActivityWhileWaiting) {
            proceedAfterOptionalDialog("dismiss_or_cancel");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause while waiting means the user left the screen, for example to open the store from
        // the dialog.
        if (waitingOptionalUpdateDialog && !proceededAfterDialog) {
            leftActivityWhileWaiting = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back after leaving continues the flow, whatever was done elsewhere.
        if (waitingOptionalUpdateDialog && leftActivityWhileWaiting && !proceededAfterDialog) {
            proceedAfterOptionalDialog("store_return");
        }
    }

    private void proceedAfterOptionalDialog(String reason) {

        waitingOptionalUpdateDialog = false;
        focusLostByUpdateDialog = false;
        leftActivityWhileWaiting = false;

        // Only the first of the focus and resume paths moves on; a second call returns here.
        if (proceededAfterDialog) return;
        proceededAfterDialog = true;

        // どちらの経路でも、この時点で次画面へ進める
        onFinCheckVersion();
    }

    @Override
    protected void onFinCheckVersion() {
        checkShouldUpdate = false;
        selectNextPage();
    }

    /**
     * Registration is chosen whenever the mail address or the token is missing; only both present
     * leads to auto-login.
     */
    void selectNextPage() {
        if (AccountManager.shared().hasMailAddress(this)) {
            if (AccountManager.shared().hasToken(this)) {
                autoLogin();
            } else {
                // tokenが無い場合は登録画面へ
                startActivity(new Intent(this, RegisterAccountActivity.class));
                finish();
            }
        } else {
            startActivity(new Intent(this, RegisterAccountActivity.class));
            finish();
        }
    }

    void autoLogin() {
        showWaitView();

        String mail = AccountManager.shared().getEncodedMailAddress(this);
        String token = AccountManager.shared().getToken(this);

        AutoLoginHandler autoLoginHandler = new AutoLoginHandler();
        // The handler is kept in apiHandler until the callback clears it.
        apiHandler = autoLoginHandler;
        autoLoginHandler.login(mail, token, new AutoLoginHandler.AutoLoginInfoHandlerCallback() {
            @Override
            public void onNotifyHttpStatus(int httpStatus, AutoLoginInfo autoLoginInfo) {
                apiHandler = null;
                hideWaitView();

                // Only 200 with result 1 reaches the home screen. A result of 0 with status 200,
                // or a status of 500, both go to registration.
                if (httpStatus == 200) {
                    if (autoLoginInfo.result == 1) {
                        CachedLoginInfoManager.shared().setLoginInfo(autoLoginInfo);
                        // Saves the same token read above again after a successful login.
                        AccountManager.shared().setToken(SplashActivity.this, token);

                        Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(SplashActivity.this, RegisterAccountActivity.class);
                        startActivity(intent);
                        finish();
                    }

                } else {
                    Intent intent = new Intent(SplashActivity.this, RegisterAccountActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onCloseAlert(int alertId) {
        super.onCloseAlert(alertId);

        // Closing the network error alert retries the version check; closing the should-update
        // alert goes straight on to routing.
        if (alertId == R.id.alert_net_error) {
            getAndCheckVersion(checkShouldUpdate);
        } else if (alertId == R.id.alert_should_update) {
            selectNextPage();
        }
    }

    void setupListeners() {
        findViewById(R.id.alert_net_error_button).setOnClickListener((view) -> onCloseNetErrorAlert(view));
        findViewById(R.id.alert_logic_error_button).setOnClickListener((view) -> onCloseLogicErrorAlert(view));
        findViewById(R.id.alert_should_update_button).setOnClickListener((view) -> onCloseShouldUpdateAlert(view));
        findViewById(R.id.alert_should_goto_button).setOnClickListener((view) -> onCloseShouldGoToStoreAlert(view));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, and other keys return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }
}
