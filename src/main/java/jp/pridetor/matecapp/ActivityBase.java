/*
 * Provides the shared base activity for the app's screens. In onCreate it inflates the subclass's
 * layout, draws a black status-bar strip and pads content for system bars, and registers itself as
 * currentActivity. Alerts, the wait overlay and their buttons are looked up by fixed ids in that
 * layout: showAlert darkens the screen and animates an alert in, and closeAlert animates it out
 * and then calls onCloseAlert for per-screen follow-up. verifyAccount and getAndCheckVersion call
 * server handlers, keep the running one in apiHandler for cancellation in onDestroy, and route
 * results to hooks or error alerts. Account verification is repeated on resume after 30 minutes
 * away when doVerifyAccountByTimer is set.
 */
package jp.pridetor.matecapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import jp.co.calrotec.framework.WebViewClient.WebViewClientWithTimeout;
import jp.co.calrotec.framework.misc.PlayStore;
import jp.co.calrotec.framework.stringutil.Version;
import jp.pridetor.matecapp.models.VerifyAccountInfo;
import jp.pridetor.matecapp.models.VersionInfo;
import jp.pridetor.matecapp.services.APIHandlerBase;
import jp.pridetor.matecapp.services.AccountManager;
import jp.pridetor.matecapp.services.ApiServiceName;
import jp.pridetor.matecapp.services.BackToCallerHandler;
import jp.pridetor.matecapp.services.GetVersionInfoHandler;
import jp.pridetor.matecapp.services.InternalUrlScemeHandler;
import jp.pridetor.matecapp.services.VerifyAccountHandler;

public abstract class ActivityBase extends AppCompatActivity implements WebViewClientWithTimeout.WebViewClientWithTimeoutCallback {

    /**
     * 30 * 60 * 1000 = 1,800,000 ms, i.e. 30 minutes.
     */
    static final long startVerifyAccountTimerInterval = 30 * 60 * 1000;

    /**
     * Return codes of checkVersion, checkMinimumVersion and checkVersionInfo.
     */
    public static final int versionCheckOK = 0;
    public static final int versionCheckUnderMinimum = -1;
    public static final int versionCheckUnderCurrent = -2;

    // 現在のアクティビティへの参照
    public static ActivityBase currentActivity = null;

    /**
     * Set by recalcScrollViewHeight to the scroll view's measured height.
     */
    protected int orgScrollViewHeight = 0;
    protected int lastHeightDiff = -1000;
    /**
     * Subclasses must assign layoutId before calling super.onCreate, since it is passed straight
     * to setContentView.
     */
    protected int layoutId = 0;
    protected int scrollViewId = 0;

    /**
     * True while an alert is up; set by each show method and cleared in onCloseAlert, and
     * subclasses read it to ignore the back key.
     */
    boolean isShowAlert = false;
    /**
     * Guards verifyAccount against overlapping requests; cleared only in the request callback.
     */
    boolean inVerifyAccount = false;
    boolean doVerifyAccountByTimer = false;
    /**
     * -1 before the first pause, the pause time in ms after onPause, and 0 once a timed
     * re-verification has started, so only a value above 0 can trigger one.
     */
    long timeForStartVerifyAccount = -1;
    boolean isMustUpdate = false;

    protected int unreadNoticeCount = 0;

    /**
     * The request currently in flight, so onDestroy can cancel it; each callback sets it back to
     * null.
     */
    APIHandlerBase apiHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come first because every findViewById below, including the alert
        // button, depends on the inflated layout.
        setContentView(layoutId);

        // ステータスバーを常に黒背景・白文字にする
        WindowInsetsControllerCompat windowInsetsController =
                WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
        if (windowInsetsController != null) {
            windowInsetsController.setAppearanceLightStatusBars(false);
        }
        // The strip is added to the decor view with height 0; the insets listener below resizes it
        // to the status bar height.
        FrameLayout rootView = (FrameLayout) getWindow().getDecorView();
        View statusBarBackground = new View(this);
        statusBarBackground.setBackgroundColor(Color.BLACK);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0);
        params.gravity = Gravity.TOP;
        rootView.addView(statusBarBackground, params);

        ViewGroup contentView = findViewById(android.R.id.content);
        View contentChild = contentView.getChildAt(0);
        if (contentChild != null) {
            // The listener runs whenever insets are applied, so padding and strip height follow
            // changes such as rotation.
            ViewCompat.setOnApplyWindowInsetsListener(contentChild, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                // システムバーの分だけ内側に余白を取る
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);

                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) statusBarBackground.getLayoutParams();
                layoutParams.height = systemBars.top; // ステータスバーの高さだけに高さを設定
                statusBarBackground.setLayoutParams(layoutParams);
                return insets;
            });
        }

        // URLスキーマからの呼び出しがあるか
        String url = getIntent().getDataString();
        // When launched through a URL starting with the app's package name, the previously
        // registered activity is finished so only this new one remains current.
        if (url != null) {
            if (url.startsWith("jp.pridetor.matecapp")) {
                if(currentActivity != null) {
                    currentActivity.finish();
                }

            }
        }

        currentActivity = this;

        // The must-update button opens the store listing and closes this screen, since continuing
        // below the minimum version is not offered.
        final Button alertMustUpdateButton = findViewById(R.id.alert_must_update_button);
        if (alertMustUpdateButton != null) {
            alertMustUpdateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoPlayStore();
                    finish();
                }
            });
        }
    }

    /**
     * getHeight returns 0 if the scroll view has not been laid out yet, so call this after layout.
     */
    protected void recalcScrollViewHeight() {
        if (scrollViewId != 0) {
            ScrollView scrollView = findViewById(scrollViewId);
            orgScrollViewHeight = scrollView.getHeight();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume after onCreate is skipped because the timestamp is still -1.
        if (doVerifyAccountByTimer && timeForStartVerifyAccount > 0) {//直前にonPauseでカレントの時間を保存
            long timeForCheck = System.currentTimeMillis();
            long elapsedTime = timeForCheck - timeForStartVerifyAccount;

            // Example: paused for 31 minutes gives 1,860,000 ms, which exceeds 1,800,000, so
            // verification runs; zeroing the timestamp stops repeats until the next pause.
            if (elapsedTime > startVerifyAccountTimerInterval) {
                // アカウント認証
                timeForStartVerifyAccount = 0;
                verifyAccount();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (doVerifyAccountByTimer) {
            timeForStartVerifyAccount = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the in-flight request keeps its callback from reaching UI that is being torn
        // down.
        if (apiHandler != null) {
            apiHandler.cancel();
            apiHandler = null;
        }
    }

    void showWaitView() {
        this.showWaitView(true, true);
    }

    /**
     * Work is posted with runOnUiThread, so network callbacks may call this from any thread; any
     * of the three views may be missing from a layout.
     */
    void showWaitView(boolean show_cursor, boolean show_cannot_touch) {

        this.runOnUiThread(new Runnable() {
            public void run() {
                View progressOverlay = findViewById(R.id.view_wait);

                if (progressOverlay != null) {
                    progressOverlay.setVisibility(View.VISIBLE);
                }

                View cursor_back = findViewById(R.id.view_wait_cursor);
                if (cursor_back != null) {
                    // Hiding the cursor leaves the overlay visible, so touches stay blocked
                    // without a spinner.
                    if (show_cursor == false) {
                        cursor_back.setVisibility(View.INVISIBLE);
                    } else {
                        cursor_back.setVisibility(View.VISIBLE);
                    }
                }

                View barrier = findViewById(R.id.view_wait_barrier);
                if (barrier != null) {
                    if (show_cannot_touch == false) {
                        barrier.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        // In ARGB, 0x80000000 is half-transparent black, used to dim the screen
                        // behind an alert.
                        barrier.setBackgroundColor(0x80000000);
                    }
                }
            }
        });
    }

    void hideWaitView() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                View progressOverlay = findViewById(R.id.view_wait);

                if (progressOverlay != null) {
                    progressOverlay.setVisibility(View.GONE);
                }
            }
        });
    }

    abstract ApiServiceName getApiServiceName();

    void showAlert(int alert_id) {
        showAlert(alert_id, 200, 1);
    }

    /**
     * The alert id must exist in the current layout, or setVisibility below throws
     * NullPointerException.
     */
    void showAlert(int alert_id, int httpStatus, int resultNumber) {

        // アラートが出現するときは、InputMethodなどは閉じ、waitviewは画面を暗くする
        showWaitView(false, true);

        View alert = findViewById(alert_id);

        // ロジックエラーの場合は、エラー番号を追記する
        TextView errorTextView = findViewById(R.id.alert_logic_error_contents);
        if(errorTextView != null) {
            String messageContents = "";

            // resultNumber 1 gives the generic message; any other value appends it, e.g. 5 shows
            // "エラー番号：5". Html.fromHtml turns the <br> tags into line breaks.
            switch (resultNumber) {
                case 1:
                    messageContents = "申し訳ございません。<br>エラーが発生しました。<br>何度も続く場合は、お手数をおかけ致しますが、お問い合わせよりご連絡ください。";
                    break;
                default:
                    messageContents = "申し訳ございません。<br>エラーが発生しました。<br>エラー番号：" + resultNumber + "<br>何度も続く場合は、お手数をおかけ致しますが、お問い合わせよりご連絡ください。";
                    break;
            }

            errorTextView.setText(Html.fromHtml(messageContents));
        }

        alert.setVisibility(View.VISIBLE);

        // getCurrentFocus is checked first because it returns null when nothing has focus, and its
        // window token is needed to hide the keyboard.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  //Hide keyboard
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.show_alert);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
            }
        });
        alert.startAnimation(animation);
    }

    /**
     * The alert must exist in the layout; hideWaitView, hiding the alert and onCloseAlert run only
     * once the hide animation ends, so follow-up navigation waits for it.
     */
    void closeAlert(int alert_id) {
        final View alert = findViewById(alert_id);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.hide_alert);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation arg0) {
                hideWaitView();
                alert.setVisibility(View.GONE);

                // アラートクローズ時のナビゲーションなどの挙動は、個々のアクティビティで異なる
                // それぞれのアクティビティで、必要ならオーバーライドして、
                // onCloseAlertで個別処理を行う
                onCloseAlert(alert_id);

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
            }
        });
        alert.startAnimation(animation);
    }

    // アラート非表示後の処理（継承先のアクティビティでオーバーライドする）
    protected void onCloseAlert(int alert_id) {
        // Subclasses that override this should call super, so the flag reset and the session,
        // logic and verify-network handling below still run.
        this.isShowAlert = false;

        // セッションエラーの場合、ログイン画面に戻る
        if (alert_id == R.id.alert_session_error) {
            // ログイン画面へ
            backToLogin();
        }

        // ロジックエラーの場合も、ログイン画面に戻る
        if (alert_id == R.id.alert_logic_error) {
            // ログイン画面へ
            backToLogin();
        }

        // ネットワークエラーの場合、アカウント認証の再実行
        if (alert_id == R.id.alert_net_error_in_verify) {
            // アカウント認証
            verifyAccount();
        }

        // ネットワークエラーの場合、アカウント認証の再実行
        if (alert_id == R.id.alert_net_error_in_verify) {
            // アカウント認証
            verifyAccount();
        }

    }

    /**
     * Returns true when the shared handler took the URL; setWebviewSettings uses that result to
     * stop the WebView from loading it.
     */
    protected boolean handleUrlScheme(String url, String callerActivityName) {

        return InternalUrlScemeHandler.shared().handleUrlScheme(this, url, callerActivityName);
    }

    protected boolean handleUrlSchemeForExternalBrowser(String url, String callerActivityName) {

        return InternalUrlScemeHandler.shared().handleUrlSchemeForExternalBrowser(this, url, callerActivityName);
    }

    protected void backToCallerActivity() {
        BackToCallerHandler.shared().backToCallerActivity(this);
    }

    void onLogicError(int httpStatus, int resultNumber) {
        this.isShowAlert = true;
        this.showAlert(R.id.alert_logic_error, httpStatus, resultNumber);
    }

    void onCloseLogicErrorAlert(View v) {
        this.closeAlert(R.id.alert_logic_error);
    }

    void onCloseShouldUpdateAlert(View v) {

        this.closeAlert(R.id.alert_should_update);

    }

    void onCloseShouldGoToStoreAlert(View v) {

        // The store is opened at once; the alert is closed 2000 ms later on the current thread's
        // looper, so that thread must have a Looper.
        gotoPlayStore();

        // 2秒後にcloseAlertさせる
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityBase.this.closeAlert(R.id.alert_should_update);
            }
        }, 2000);

    }

    void onNetError() {
        this.isShowAlert = true;
        this.showAlert(R.id.alert_net_error);
    }

    void onCloseNetErrorAlert(View v) {
        this.closeAlert(R.id.alert_net_error);
    }

    /**
     * The button must exist in the layout; the listener is set again on each call, replacing the
     * earlier one.
     */
    void onNetErrorInVerify() {
        this.isShowAlert = true;
        int alert_id = R.id.alert_net_error_in_verify;

        final View button = findViewById(R.id.alert_net_error_in_verify_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseNetErrorInVerifyAlert(view);
            }
        });

        this.showAlert(alert_id);

    }

    void onCloseNetErrorInVerifyAlert(View v) {
        this.closeAlert(R.id.alert_net_error_in_verify);
    }

    void onSessionError() {
        this.isShowAlert = true;
        int alert_id = R.id.alert_session_error;

        final View button = findViewById(R.id.alert_session_error_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCloseSessionErrorAlert(view);
            }
        });

        this.showAlert(alert_id);
    }

    void onCloseSessionErrorAlert(View v) {
        this.closeAlert(R.id.alert_session_error);
    }

    /**
     * Starts LoginActivity and finishes this one, so back does not return here.
     */
    protected void backToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        this.startActivity(intent);
        finish();
    }

    protected void moveToOtherActivity(Class<?> clazz) {
        InternalUrlScemeHandler.shared().moveToOtherActivity(this, clazz, null);
    }

    /**
     * The caller name comes from the "callerAcitvityExtrasKey" extra and is null when the intent
     * lacks it.
     */
    protected void moveToOtherActivity(Intent intent) {
        InternalUrlScemeHandler.shared().moveToOtherActivity(this, intent, intent.getStringExtra("callerAcitvityExtrasKey"));
    }

    /**
     * Calls made while a request is running return at once and are not queued.
     */
    void verifyAccount() {
        if (this.inVerifyAccount == true) {
            // すでに処理中
            return;
        }

        this.inVerifyAccount = true;

        VerifyAccountHandler handler = new VerifyAccountHandler();
        apiHandler = handler;

        showWaitView();

        // The request is sent with the stored encoded mail address and token, and the result comes
        // back through onNotifyHttpStatus.
        handler.verifyAccount(this.getApiServiceName(), AccountManager.shared().getEncodedMailAddress(ActivityBase.this), AccountManager.shared().getToken(ActivityBase.this),
                new VerifyAccountHandler.VerifyAccountHandlerCallback() {

                    @Override
                    public void onNotifyHttpStatus(int httpStatus, VerifyAccountInfo info) {
                        // The state is reset before branching, so any alert shown below can lead
                        // to a fresh verifyAccount, for example the retry after a network error.
                        apiHandler = null;
                        inVerifyAccount = false;

                        hideWaitView();

                        // 200 with result 1 means success, 200 with another result is a session
                        // error, -1 is a device-side network error, and any other status is a
                        // logic error shown with the generic message.
                        if (httpStatus == 200) {
                            // 通信が正常終了
                            if (info.result == 1) {
                                // Only the minimum version matters here; the unread count is
                                // stored before the subclass hook runs so the hook can use it.
                                if (checkMinimumVersion(info.minimumVersion) == versionCheckUnderMinimum) {
                                    showMustUpdateAlert();
                                } else {
                                    unreadNoticeCount = info.unread;
                                    onVerifyAccountIsFin();
                                }

                            } else {
                                // アカウントの状態に問題あり
                                onSessionError();
                            }
                        } else if (httpStatus == -1) {
                            // 端末側のネットワークエラー
                            onNetErrorInVerify();
                        } else {
                            onLogicError(httpStatus, 1);
                        }


                    }
                });
    }

    /**
     * Same flow as verifyAccount, except unreadNoticeCount is left unchanged on success.
     */
    void verifyAccountDebug() {
        if (this.inVerifyAccount == true) {
            // すでに処理中
            return;
        }

        this.inVerifyAccount = true;

        VerifyAccountHandler handler = new VerifyAccountHandler();
        apiHandler = handler;

        showWaitView();

        handler.verifyAccount(this.getApiServiceName(), AccountManager.shared().getEncodedMailAddress(ActivityBase.this), AccountManager.shared().getToken(ActivityBase.this),
                new VerifyAccountHandler.VerifyAccountHandlerCallback() {

                    @Override
                    public void onNotifyHttpStatus(int httpStatus, VerifyAccountInfo info) {
                        apiHandler = null;
                        inVerifyAccount = false;

                        hideWaitView();

                        if (httpStatus == 200) {
                            // 通信が正常終了
                            if (info.result == 1) {
                                if (checkMinimumVersion(info.minimumVersion) == versionCheckUnderMinimum) {
                                    showMustUpdateAlert();
                                } else {
                                    onVerifyAccountIsFin();
                                }

                            } else {
                                // アカウントの状態に問題あり
                                onSessionError();
                            }
                        } else if (httpStatus == -1) {
                            // 端末側のネットワークエラー
                            onNetErrorInVerify();
                        } else {
                            onLogicError(httpStatus, 1);
                        }


                    }
                });
    }

    /**
     * Not guarded like verifyAccount, so a second call replaces apiHandler with the newer request.
     */
    void getAndCheckVersion(final boolean forceUpdateAlert) {

        showWaitView();

        GetVersionInfoHandler handler = new GetVersionInfoHandler();
        apiHandler = handler;

        handler.getVersionInfo(new GetVersionInfoHandler.GetVersionInfoHandlerCallback() {

            @Override
            public void onNotifyHttpStatus(int httpStatus, VersionInfo info) {
                apiHandler = null;
                hideWaitView();

                if (httpStatus == 200) {
                    // 通信が正常終了したらバージョンチェック
                    if (info.result == 1) {
                        // When forceUpdateAlert is false, checkVersion only checks the minimum, so
                        // the should-update branch is reached only when it is true.
                        int versionCheckStatus = checkVersionInfo(info, forceUpdateAlert);
                        if (versionCheckStatus == versionCheckOK) {
                            onFinCheckVersion();
                        } else if (versionCheckStatus == versionCheckUnderMinimum) {
                            showMustUpdateAlert();
                        } else {
                            showShouldUpdateAlert();
                        }


                    } else {
                        // result is not 1 on this path, so the message always carries the server's
                        // result number.
                        onLogicError(httpStatus, info.result);
                    }
                } else if (httpStatus == -1) {
                    // 端末側のネットワークエラー
                    onNetError();

                } else {
                    onLogicError(httpStatus, 1);
                }
            }
        });
    }

    /**
     * @return int  0: OK versionCheckOK
     * -1: 最小バージョンに達していない、versionCheckUnderMinimum
     * -2: 最小バージョンに達しているが、最新ではない、versionCheckUnderCurrent
     */
    int checkMinimumVersion(final String minimumVersionInfo) {

        // With forceUpdateAlert false, the "99.99.99" current version is never compared; only the
        // minimum matters.
        int versionCheckStatus = checkVersion(minimumVersionInfo, "99.99.99", false);

        // This method shows the must-update alert itself, besides returning the status to the
        // caller.
        if (versionCheckStatus == versionCheckUnderMinimum) {
            showMustUpdateAlert();
        }

        return versionCheckStatus;
    }

    /**
     * @return int  0: OK versionCheckOK
     * -1: 最小バージョンに達していない、versionCheckUnderMinimum
     * -2: 最小バージョンに達しているが、最新ではない、versionCheckUnderCurrent
     */
    int checkVersionInfo(final VersionInfo info, boolean forceUpdateAlert) {

        return checkVersion(info.minimumVersion, info.currentVersion, forceUpdateAlert);
    }

    /**
     * @return int  0: OK versionCheckOK
     * -1: 最小バージョンに達していない、versionCheckUnderMinimum
     * -2: 最小バージョンに達しているが、最新ではない、versionCheckUnderCurrent
     */
    int checkVersion(String minimumVersionInfo, String currentVersionInfo, boolean forceUpdateAlert) {

        // 現状のバージョンを確認
        String appVersion = BuildConfig.VERSION_NAME;
        // The app's own version comes from BuildConfig.VERSION_NAME and is compared against both
        // server values.
        String minVersion = minimumVersionInfo;
        String curVersion = currentVersionInfo;

        Version appVersionObj = new Version(appVersion);

        // 最小バージョンのチェック
        Version minVersionObj = new Version(minVersion);

        // The minimum check comes first, so an app below the minimum returns -1 even when
        // forceUpdateAlert is true.
        if (appVersionObj.compareTo(minVersionObj) < 0) {
            // 最小バージョンに達していないので、アップデートアラート
            return versionCheckUnderMinimum;
        } else {

            // The current version is compared only on request; -2 means at or above the minimum
            // but below the current version.
            if (forceUpdateAlert) {

                // 最小バージョンに達しているが、最新ではないので、suggestAlert
                Version curVersionObj = new Version(curVersion);
                if (appVersionObj.compareTo(curVersionObj) < 0) {

                    return versionCheckUnderCurrent;

                } else {
                    return versionCheckOK;
                }

            }

        }

        return versionCheckOK;

    }

    /**
     * The layout's must-update button both opens the store and finishes the activity.
     */
    void showMustUpdateAlert() {
        this.isShowAlert = true;
        this.showAlert(R.id.alert_must_update);
    }

    void showShouldUpdateAlert() {
        this.isShowAlert = true;
        this.showAlert(R.id.alert_should_update);
    }

    void gotoPlayStore() {
        PlayStore.gotoPlayStore(this);
    }

    protected void onFinCheckVersion() {
        // 継承先で必要な処理を実装
    }

    /**
     * Called only after a successful verification at or above the minimum version; the default
     * does nothing.
     */
    void onVerifyAccountIsFin() {
        // 継承先で必要な処理を実装
    }

    /**
     * The retry button closes the alert, and onCloseAlert has no branch for this id; the close
     * button goes to login instead.
     */
    void onQRLogicError() {

        this.isShowAlert = true;
        this.showAlert(R.id.alert_qr_logic_error);

    }

    void onQRRetryButton(View v) {
        this.closeAlert(R.id.alert_qr_logic_error);
    }

    void onQRCloseButton(View v) {
        this.backToLogin();
    }

    /**
     * Either caller name may be null to turn off that kind of URL handling; the error-alert retry
     * button reloads the loadUrl captured here.
     */
    @SuppressLint("SetJavaScriptEnabled")
    void setWebviewSettings(final WebView webView, final String loadUrl, final String callerActivityNameForInternal, final String callerActivityNameForExternal) {
        WebViewClientWithTimeout wc = new WebViewClientWithTimeout() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Internal schemes are tried before external-browser handling, and returning false
                // lets the WebView load the URL itself.
                if (callerActivityNameForInternal != null) {
                    if (ActivityBase.this.handleUrlScheme(url, callerActivityNameForInternal)) {
                        return true;
                    }
                }

                if (callerActivityNameForExternal != null) {
                    if (ActivityBase.this.handleUrlSchemeForExternalBrowser(url, callerActivityNameForExternal)) {
                        return true;
                    }
                }

                return false;
            }
        };
        // Registering this activity routes timeouts and load errors to the onNotify methods below.
        wc.setTimeoutCallback(this);
        webView.setWebViewClient(wc);

        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes every load fetch from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        final int alertId = R.id.alert_webview_error;
        Button button = findViewById(R.id.alert_webview_error_button);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeAlert(alertId);
                    // Closing the alert and calling loadUrl happen together, so the reload starts
                    // while the hide animation runs.
                    webView.loadUrl(loadUrl);
                }
            });
        }
    }

    @Override
    public void onNotifyTimeoutInWebview(WebView view) {
        this.isShowAlert = true;
        this.showAlert(R.id.alert_webview_error);
    }

    @Override
    public void onNotifyReceivedErrorInWebView(WebView view, WebResourceRequest request, WebResourceError error) {
        this.isShowAlert = true;
        this.showAlert(R.id.alert_webview_error);
    }

    @Override
    public void onNotifyReceivedHttpErrorInWebview(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // A 404 response is ignored and no alert is shown; any other HTTP error shows the alert.
        if (errorResponse.getStatusCode() == 404) {
            return;
        }

        this.isShowAlert = true;
        this.showAlert(R.id.alert_webview_error);
    }

}
