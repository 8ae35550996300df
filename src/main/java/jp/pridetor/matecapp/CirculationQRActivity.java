/*
 * Shows a QR code for a member number passed in the launching intent and renews it every 180
 * seconds. After account verification, getQRString asks GetQRStringInfoHandler for the QR string.
 * makeQRImage then draws it and starts a one-second countdown, and when the countdown reaches zero
 * getQRString runs again. The update button and closing the net or QR error alerts also refetch.
 * Screen brightness is raised to full while the activity is resumed and set back to the saved
 * value on pause.
 */
package jp.pridetor.matecapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.util.concurrent.TimeUnit;

import jp.pridetor.matecapp.models.QRStringInfo;
import jp.pridetor.matecapp.services.ApiServiceName;
import jp.pridetor.matecapp.services.GetQRStringInfoHandler;

public class CirculationQRActivity extends ActivityBase {

    /**
     * Read from the memberNoExtrasKey extra and passed unchanged to each request; it is null when
     * the extra is missing.
     */
    private String memberNo;
    private Handler countDownHandler = new Handler();
    private Runnable countDownRunnable = null;
    /**
     * Set while a request is in flight so that a second trigger is ignored. The callback clears it
     * on every outcome.
     */
    private boolean isInGetString = false;

    @Override
    ApiServiceName getApiServiceName() {
        return ApiServiceName.jc;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.activity_circulation_qr;
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        memberNo = intent.getStringExtra("memberNoExtrasKey");

        // Saved before onResume raises the brightness, so the value kept is the window's setting
        // from before this screen changed it.
        saveDefaultBrightness();
        setupListeners();
        verifyAccount();
        doVerifyAccountByTimer = true;
    }

    @Override
    void onVerifyAccountIsFin() {
        getQRString();
    }

    @Override
    protected void onResume(){
        super.onResume();
        setFullBrightness();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown posts itself again on every tick, so it is removed with the screen.
        resetCountDown();
    }

    @Override
    protected void onPause() {
        super.onPause();
        setDefaultBrightness();
    }

    //----
    //Brightness
    //----

    float defaultBrightness = 0;

    void saveDefaultBrightness() {
        defaultBrightness = getWindow().getAttributes().screenBrightness;
    }

    void setFullBrightness() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 1f is the maximum window brightness. It applies only to this window and is undone in
        // onPause.
        lp.screenBrightness = 1f;
        getWindow().setAttributes(lp);
    }

    void setDefaultBrightness() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = defaultBrightness;
        getWindow().setAttributes(lp);
    }

    //----
    //Actions
    //----

    void onBack(View view) {
        backToCallerActivity();
    }

    void onUpdate(View view) {
        getQRString();
    }

    void getQRString() {
        if (isInGetString) {
            return;
        }
        ((ImageView)findViewById(R.id.qr_code)).setImageBitmap(null);

        isInGetString = true;

        showWaitView();
        // The countdown is stopped so that no tick reaches zero and refetches while this request
        // runs. makeQRImage starts a new countdown on success.
        resetCountDown();
        GetQRStringInfoHandler handler = new GetQRStringInfoHandler();
        apiHandler = handler;
        handler.getQRStringInfo(memberNo, GetQRStringInfoHandler.serviceKindCirculation, new GetQRStringInfoHandler.GetQRStringInfoHandlerCallback() {
            @Override
            public void onNotifyHttpStatus(int status, QRStringInfo info) {
                hideWaitView();
                apiHandler = null;
                isInGetString = false;
                // Only status 200 with result 1 draws a code. Status 200 with any other result
                // goes to onLogicError, -1 goes to onNetError, and any other status goes to
                // onQRLogicError.
                if (status == 200) {
                    if (info.result == 1) {
                        makeQRImage(info.qrString);
                        return;
                    }
                    onLogicError(status, info.result);
                    return;
                }
                if (status == -1) {
                    onNetError();
                    return;
                } else {
                    onQRLogicError();
                }
            }
        });
    }
    @Override
    protected void onCloseAlert(int alertId) {
        super.onCloseAlert(alertId);
        // Closing the network error or QR error alert retries the request; other alerts only
        // close.
        if (alertId == R.id.alert_net_error)  {
            getQRString();
        }
        if (alertId == R.id.alert_qr_logic_error) {
            getQRString();
        }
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
        findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onUpdate(view);
            }
        });
        findViewById(R.id.alert_net_error_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseNetErrorAlert(v);
            }
        });
        findViewById(R.id.alert_logic_error_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseLogicErrorAlert(v);
            }
        });
        findViewById(R.id.alert_qr_retry_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQRRetryButton(v);
            }
        });
        findViewById(R.id.alert_qr_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQRCloseButton(v);
            }
        });
    }

    //----
    //QR
    //----

    void makeQRImage(String qrString) {
        try {
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            // On a WriterException the image stays empty and no countdown starts. isInGetString is
            // already false at that point, so the update button can retry.
            Bitmap bitmap = barcodeEncoder.encodeBitmap(qrString, BarcodeFormat.QR_CODE, 600, 600);
            ((ImageView)findViewById(R.id.qr_code)).setImageBitmap(bitmap);
            startCountDown();
            // The first update runs at once so the timer shows 03 : 00 immediately instead of
            // after the first one-second tick.
            updateCountDownTime();
        } catch (WriterException e){
        }
    }

    //----
    //CountDown
    //----

    long progressSecond = 180;
    long countDownBaseTime;
    private int countDownUpdateInterval = 1000;

    void startCountDown() {
        countDownBaseTime = System.currentTimeMillis();
        countDownRunnable = new Runnable() {
            @Override
            public void run() {
                updateCountDownTime();
                // The runnable posts itself again after each update, so ticks continue until
                // resetCountDown removes it.
                countDownHandler.postDelayed(countDownRunnable, countDownUpdateInterval);
            }
        };
        countDownHandler.postDelayed(countDownRunnable, countDownUpdateInterval);
    }

    void resetCountDown() {
        countDownHandler.removeCallbacks(countDownRunnable);
        countDownRunnable = null;
    }

    void updateCountDownTime() {
        long currentTime = System.currentTimeMillis();
        long countDownElapsedTime = currentTime - countDownBaseTime;
        // countDownUpdateInterval also serves as milliseconds per second here, so changing the
        // tick interval also changes the time shown. Example: 65,400 ms elapsed gives 65 s, so 115
        // s remain, which is 1 minute and 55 seconds, shown as 01 : 55.
        long elapsedSeconds = countDownElapsedTime / countDownUpdateInterval;
        long remainingSecond = progressSecond - elapsedSeconds;
        long minutes = TimeUnit.SECONDS.toMinutes(remainingSecond);
        long second = remainingSecond - TimeUnit.MINUTES.toSeconds(minutes);
        String timeText = String.format("%02d : %02d", minutes, second);
        ((TextView)findViewById(R.id.timer)).setText(timeText);
        // The check is <= 0 because a late tick can skip past exactly zero. getQRString resets the
        // countdown, so the refetch starts once, and isInGetString blocks repeats while a request
        // runs.
        if (remainingSecond <= 0) {
            getQRString();
        }
    }

    //----
    //for physical back button
    //----

    @Override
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
