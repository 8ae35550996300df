/*
 * Fetches the user's profile with the saved encoded mail address and token, then fills the
 * screen's text fields and two consolidation status rows. An under-minimum app version shows a
 * forced update alert in place of the data. Network errors show an alert whose closing retries the
 * fetch, and the update button fetches again on demand. Back returns to the calling screen unless
 * an alert is open. Another button opens the account site in an external viewer, with the encoded
 * mail address in the query.
 */
package jp.pridetor.matecapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.pridetor.matecapp.models.UserInfo;
import jp.pridetor.matecapp.services.AccountManager;
import jp.pridetor.matecapp.services.ApiServiceName;
import jp.pridetor.matecapp.services.CachedLoginInfoManager;
import jp.pridetor.matecapp.services.GetUserInfoHandler;

public class UserInfoActivity extends ActivityBase {
    private static int requestCodeForForgetPassword = 1;
    private static int requestCodeForLogin = 2;
    private static int requestCodeForMoveToAccount = 3;

    /**
     * Holds the latest response with status 200; updateInfos reads it when drawing the screen.
     */
    UserInfo userInfo;

    @Override
    ApiServiceName getApiServiceName() {
        return ApiServiceName.all;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        layoutId = R.layout.activity_user_info;

        super.onCreate(savedInstanceState);

        setupListeners();
        getUserInfo();
    }

    void onUpdateInfo(View view) {
        getUserInfo();
    }

    void onBack(View view) {
        backToCallerActivity();
    }

    void onMoveToSite(View view) {
        String encodedMailAddress = AccountManager.shared().getEncodedMailAddress(UserInfoActivity.this);

        // The already encoded address is appended to the query as-is.
        String url = "https://app.sample-corp.example/account/?ml=" + encodedMailAddress;

        Uri uri = Uri.parse(url);
        // ACTION_VIEW hands the URL to whatever app handles it, and this screen stays on the
        // stack.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    void updateInfos() {
        ((TextView)findViewById(R.id.user_name)).setText(userInfo.userName);
        ((TextView)findViewById(R.id.user_name_kana)).setText(userInfo.userNameKana);
        ((TextView)findViewById(R.id.birth_day)).setText(userInfo.birthDay);
        ((TextView)findViewById(R.id.zip_code)).setText(userInfo.zipCode);
        ((TextView)findViewById(R.id.address1)).setText(userInfo.address1);
        ((TextView)findViewById(R.id.address2)).setText(userInfo.address2);
        ((TextView)findViewById(R.id.phone_no)).setText(userInfo.phoneNo);
        ((TextView)findViewById(R.id.mail_address)).setText(userInfo.mailAddress);
        ((TextView)findViewById(R.id.member_no)).setText(userInfo.memberNo);

        // Exactly one of the two views is shown for each status; any value other than
        // alreadyConsolidated shows the "never" view.
        if (userInfo.consolidatedOfCirculation == UserInfo.alreadyConsolidated) {
            findViewById(R.id.conslidate_circulaion_already).setVisibility(View.VISIBLE);
            findViewById(R.id.conslidate_circulaion_never).setVisibility(View.GONE);
        } else {
            findViewById(R.id.conslidate_circulaion_already).setVisibility(View.GONE);
            findViewById(R.id.conslidate_circulaion_never).setVisibility(View.VISIBLE);
        }

        if (userInfo.consolidatedOfRecycle == UserInfo.alreadyConsolidated) {
            findViewById(R.id.conslidate_recycle_already).setVisibility(View.VISIBLE);
            findViewById(R.id.conslidate_recycle_never).setVisibility(View.GONE);
        } else {
            findViewById(R.id.conslidate_recycle_already).setVisibility(View.GONE);
            findViewById(R.id.conslidate_recycle_never).setVisibility(View.VISIBLE);
        }

        // Runs after the texts are set, since the filler height depends on the content's height.
        adjustHomeButtonPosition();
    }

    void getUserInfo() {

        // The wait view stays up until the callback hides it, whatever the outcome.
        showWaitView();

        String encodedMailAddress = AccountManager.shared().getEncodedMailAddress(UserInfoActivity.this);
        String token = AccountManager.shared().getToken(this);

        GetUserInfoHandler getUserInfoHandler = new GetUserInfoHandler();
        apiHandler = getUserInfoHandler;
        getUserInfoHandler.getUserInfo(encodedMailAddress, token, new GetUserInfoHandler.GetUserInfoHandlerCallback() {
            @Override
            public void onNotifyHttpStatus(int httpStatus, UserInfo userInfo_)
            {
                apiHandler = null;
                hideWaitView();

                // Status 200 with result 1 goes on to the version check and display, and status
                // 200 with any other result goes to onLogicError with that result. A status of -1
                // is a network error, and any other status, such as 404, calls onLogicError(404,
                // 1).
                if (httpStatus == 200) {

                    // Assigned before the result check, so the field also keeps a failed response.
                    userInfo = userInfo_;

                    if (userInfo.result == 1) {

                        // If checkMinimumVersion returns versionCheckUnderMinimum, a forced update alert is shown and
                        // the data is neither cached nor displayed.
                        if (checkMinimumVersion(userInfo.minimumVersion) == versionCheckUnderMinimum) {
                            showMustUpdateAlert();
                            return;
                        }

                        // Caches the user name for other screens before drawing.
                        CachedLoginInfoManager.shared().setUserName(userInfo.userName);
                        updateInfos();
                    } else {
                        onLogicError(httpStatus, userInfo.result);
                    }

                } else {
                    if (httpStatus == -1) {
                        onNetError();
                    } else {
                        onLogicError(httpStatus, 1);
                    }
                }
            }
        });
    }

    @Override
    protected void onCloseAlert(int alertId) {
        super.onCloseAlert(alertId);

        // Only the network error alert retries; closing the logic error alert adds nothing here.
        if (alertId == R.id.alert_net_error) {
            getUserInfo();
        }
    }

    // コンテンツがスクロール領域より低い場合、余白ビューで高さを埋める
    void adjustHomeButtonPosition() {
        View scrollView = findViewById(R.id.scroll_view);
        View contentsView = findViewById(R.id.contents_view);

        final int scrHeight = scrollView.getHeight();
        final int cntHeight = contentsView.getHeight();

        // With a scroll height of 1200 and a content height of 900, the space view becomes 300
        // tall. When the content is as tall or taller, the space keeps its previous height.
        if (scrHeight > cntHeight) {
            View spaceView = findViewById(R.id.space_view);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) spaceView.getLayoutParams();
            layoutParams.height = scrHeight - cntHeight;
            spaceView.setLayoutParams(layoutParams);
        }
    }

    void setupListeners() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.this.onBack(v);
            }
        });
        findViewById(R.id.move_to_site).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.this.onMoveToSite(v);
            }
        });
        findViewById(R.id.update_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.this.onUpdateInfo(v);
            }
        });
        findViewById(R.id.alert_net_error_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.this.onCloseNetErrorAlert(v);
            }
        });
        findViewById(R.id.alert_logic_error_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoActivity.this.onCloseLogicErrorAlert(v);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While an alert is shown, Back is consumed without leaving, so the alert must be
            // closed through its button.
            if (!isShowAlert) {
                onBack(null);
            }
            return true;
        }
        return false;
    }
}
