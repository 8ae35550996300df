/*
 * Shows a member QR code built from a string fetched by GetQRStringInfoHandler for the member
 * number passed in the intent, and counts down its three-minute lifetime on screen. Account
 * verification runs first, and its completion triggers getQRString, which clears the old image,
 * stops the countdown and sends the request. A successful reply is encoded into a bitmap, after
 * which a self-reposting Runnable updates the timer every second and fetches a new code when time
 * runs out. Window brightness is forced to maximum while the screen is in the foreground.
 */
package jp.pridetor.matecapp;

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

public class RecycleQRActivity extends ActivityBase {

    /* -------------------------------------------------------------------- */
    /* virtual methods implements in subclass                               */
    /* -------------------------------------------------------------------- */
    @Override
    ApiServiceName getApiServiceName() {
        return ApiServiceName.rst;
    }

    /* -------------------------------------------------------------------- */
    /* property                                                             */
    /* -------------------------------------------------------------------- */
    float defaultBrightness = 0;
    /**
     * Read once in onCreate from the memberNoExtrasKey extra and sent with every QR request;
     * getStringExtra gives null if the caller left it out.
     */
    private String memberNo;
    /**
     * Lifetime of one QR code in seconds: 3 × 60 = 180, shown as 03 : 00 when a code first
     * appears.
     */
    long progressSecond = 3 * 60;
    /**
     * Wall-clock milliseconds when the current code was shown; elapsed time is measured from it
     * rather than by counting ticks, so a late tick does not skew the display.
     */
    long countDownBaseTime;
    private Handler countDownHandler = new Handler();
    /**
     * Null whenever no countdown is running; startCountDown stores the Runnable here so
     * resetCountDown can remove that exact callback.
     */
    private Runnable countDownRunnable = null;
    /**
     * Guard against overlapping requests: set when a fetch starts and cleared in the reply
     * callback, so the update button, timer expiry or an alert retry are ignored while one is in
     * flight.
     */
    private boolean isInGetString = false;
    /**
     * Serves both as the tick period and as the milliseconds-per-second divisor in
     * updateCountDownTime, so it must stay 1000 for the shown seconds to be right.
     */
    private int countDownUpdateInterval = 1000;

    /* -------------------------------------------------------------------- */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        layoutId = R.layout.activity_recycle_qr;

        super.onCreate(savedInstanceState);
        memberNo = getIntent().getStringExtra("memberNoExtrasKey");

        saveDefaultBrightness();
        setupListeners();

        verifyAccount();
        doVerifyAccountByTimer = true;
    }

    /* -------------------------------------------------------------------- */
    @Override
    void onVerifyAccountIsFin(){
        getQRString();
    }

    /* -------------------------------------------------------------------- */
    @Override
    protected void onResume() {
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
    protected void onPause()
    {
        super.onPause();
        setDefaultBrightness();
    }

    /* -------------------------------------------------------------------- */
    void saveDefaultBrightness(){
        WindowManager.LayoutParams windowManagerParams = getWindow().getAttributes();
        // The platform default here is a negative value, meaning the window follows the user's
        // brightness setting; restoring it in onPause hands control back to that setting.
        defaultBrightness = windowManagerParams.screenBrightness ;
    }

    void setFullBrightness(){
        WindowManager.LayoutParams windowManagerParams = getWindow().getAttributes();
        windowManagerParams.screenBrightness = 1 ;
        getWindow().setAttributes(windowManagerParams);
    }

    void setDefaultBrightness(){
        WindowManager.LayoutParams windowManagerParams = getWindow().getAttributes();
        windowManagerParams.screenBrightness = defaultBrightness ;
        getWindow().setAttributes(windowManagerParams);
    }

    /* -------------------------------------------------------------------- */
    /* Listeners */
    /* -------------------------------------------------------------------- */
    void onBack(View v){
        backToCallerActivity();
    }

    void onUpdate(View v){
        getQRString();
    }

    void setupListeners(){
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack(v);
            }
        });
        findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUpdate(v);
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

    /* -------------------------------------------------------------------- */
    void getQRString(){
        if(isInGetString) return;

        //前回のQRコードを消して、お客様に再取得が開始されたことをわからせる
        ImageView qrImage = findViewById(R.id.qr_code);
        qrImage.setImageBitmap(null);

        isInGetString = true;
        showWaitView();
        // Stops the old countdown so an expired timer cannot trigger another request while this
        // one waits.
        resetCountDown();

        apiHandler = new GetQRStringInfoHandler();
        ((GetQRStringInfoHandler)apiHandler).getQRStringInfo(memberNo, GetQRStringInfoHandler.serviceKindRecycle, new GetQRStringInfoHandler.GetQRStringInfoHandlerCallback() {
            @Override
            public void onNotifyHttpStatus(int httpStatus, QRStringInfo qrInfo) {
                // State is cleared before branching so that a retry started from an error alert
                // can get past the isInGetString guard.
                apiHandler = null;
                hideWaitView();
                isInGetString = false;

                // Example: status 200 with result 1 shows the code; 200 with any other result goes
                // to onLogicError with that result; -1 goes to onNetError; any other status, such
                // as 500, goes to onQRLogicError.
                if(httpStatus == 200){
                    if(qrInfo.result == 1){
                        makeQRImage(qrInfo.qrString);
                    }else{
                        onLogicError(httpStatus, qrInfo.result);
                    }
                }else if(httpStatus == -1){
                    onNetError();
                }else{
                    onQRLogicError();
                }
            }
        });
    }

    @Override
    protected void onCloseAlert(int alertId){
        super.onCloseAlert(alertId);
        // Closing the network-error alert or the QR logic-error alert starts a fresh request;
        // other alerts get only the base handling.
        if(alertId == R.id.alert_net_error){
            getQRString();
        }
        if(alertId == R.id.alert_qr_logic_error){
            getQRString();
        }
    }

    /* -------------------------------------------------------------------- */
    /* QRコードを作成して画面表示する */
    /* -------------------------------------------------------------------- */
    void makeQRImage(String qrString){
        try{
            // The bitmap is 600 by 600 pixels regardless of the ImageView's size.
            int width = 600;
            int height = 600;

            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            Bitmap bitmap = barcodeEncoder.encodeBitmap(qrString, BarcodeFormat.QR_CODE, width, height);

            ImageView qrImage = findViewById(R.id.qr_code);
            qrImage.setImageBitmap(bitmap);

            // The countdown starts only after the bitmap is set; if encoding throws
            // WriterException the image stays cleared and no timer runs.
            startCountDown();
            // Called right away so the label reads 03 : 00 immediately instead of after the first
            // one-second tick.
            updateCountDownTime();

        }catch (WriterException e){
        }
    }

    /* -------------------------------------------------------------------- */
    /* 描写カウントダウンタイマを開始する */
    /* -------------------------------------------------------------------- */
    void startCountDown() {
        countDownBaseTime = System.currentTimeMillis();
        // Each run redraws the label and posts itself again through the field, so removing the
        // field's Runnable stops the chain.
        countDownRunnable = new Runnable(){
            @Override
            public void run(){
                updateCountDownTime();
                countDownHandler.postDelayed(countDownRunnable, countDownUpdateInterval);
            }
        };
        countDownHandler.postDelayed(countDownRunnable, countDownUpdateInterval);
    }

    /* -------------------------------------------------------------------- */
    /* 描写カウントダウンをリセットする */
    /* -------------------------------------------------------------------- */
    void resetCountDown(){
        countDownHandler.removeCallbacks(countDownRunnable);
        countDownRunnable = null;
    }

    /* -------------------------------------------------------------------- */
    /* カウントダウンの描写内容を更新する                                    */
    /* -------------------------------------------------------------------- */
    void updateCountDownTime(){
        // Worked example: 61 500 ms after the code appeared, diffSecond is 61, remainSecond 180 −
        // 61 = 119, minutes 1 and seconds 59, shown as 01 : 59.
        long diffTime = System.currentTimeMillis() - countDownBaseTime;
        long diffSecond = diffTime / countDownUpdateInterval;
        long remainSecond = progressSecond - diffSecond;

        long minutes = TimeUnit.SECONDS.toMinutes(remainSecond);
        long seconds = remainSecond - TimeUnit.MINUTES.toSeconds(minutes);

        String timeText = String.format("%02d : %02d", minutes, seconds);
        TextView timerTextView = findViewById(R.id.timer);
        timerTextView.setText(timeText);

        // At zero the tick requests a new code, which resets the countdown and clears the image
        // until the reply arrives.
        if(remainSecond <= 0){
            getQRString();
        }
    }

    /* -------------------------------------------------------------------- */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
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
