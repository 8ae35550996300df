/*
 * Checks the QR member-card screens of both services after signing in. Each screen gets a member
 * number as an extra, and the code it shows is decoded from the ImageView's bitmap with ZXing, as
 * a scanner would read it. The tests cover the three-minute refresh, the update button, the
 * stopped countdown after destroy, and the retry and close paths of the QR error alert.
 */
package jp.pridetor.matecapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.StandIn;

/** A7: the QR member cards of both services. */
@RunWith(RobolectricTestRunner.class)
public class QRTest {

    @Before
    public void signedIn() throws Exception {
        StandIn.fresh();
        // Only the signed-in state matters here; the returned home screen is not used.
        Flow.signIn("taro@example.com", "taro-pass");
    }

    <T extends Activity> ActivityController<T> qrController(Class<T> screen) throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), screen);
        // The member number appears inside every decoded code below.
        intent.putExtra("memberNoExtrasKey", "1000000002");
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // Waits until a readable code is shown, because the QR image arrives asynchronously.
        StandIn.waitFor(() -> code(controller.get()) != null);
        // The controller is returned so a test can drive the lifecycle, as the circulation test
        // does with destroy.
        return controller;
    }

    <T extends Activity> T qr(Class<T> screen) throws Exception {
        // For tests that need only the activity and never its lifecycle.
        return qrController(screen).get();
    }

    /** Reads the QR code shown, as a scanner at the counter would. */
    static String code(Activity screen) {
        // The cast expects a BitmapDrawable; any other drawable type throws ClassCastException.
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) screen.findViewById(R.id.qr_code)).getDrawable();
        // Returns null while no image is set, so waits can poll on it.
        if (drawable == null || drawable.getBitmap() == null) return null;
        android.graphics.Bitmap bitmap = drawable.getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies the pixels row by row with a stride equal to the width, the layout
        // RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            // An image that is present but can't be decoded fails the test instead of returning
            // null.
            throw new AssertionError(e);
        }
    }

    @Test
    public void recycleQRShowsItsCodeAndRefetchesAfterThreeMinutes() throws Exception {
        RecycleQRActivity screen = qr(RecycleQRActivity.class);
        assertEquals("rst-1000000002-1", code(screen));
        // The countdown starts at three minutes, shown with spaced minutes and seconds.
        assertEquals("03 : 00", ((TextView) screen.findViewById(R.id.timer)).getText().toString());
        // the countdown reads the wall clock, which Robolectric doesn't run: start it 3 minutes earlier
        screen.countDownBaseTime -= 180_000;
        // One second of looper time lets the next tick read the shifted base time, see three
        // minutes gone, and request a new code.
        Flow.later(1000);
        // The trailing number goes from 1 to 2 when the code is fetched again.
        StandIn.waitFor(() -> "rst-1000000002-2".equals(code(screen)));
    }

    @Test
    public void circulationQRUpdatesOnItsButtonAndGoesBack() throws Exception {
        ActivityController<CirculationQRActivity> controller = qrController(CirculationQRActivity.class);
        CirculationQRActivity screen = controller.get();
        assertEquals("jc24-1000000002-1", code(screen));
        // The update button fetches a new code at once, without waiting for the countdown.
        Flow.click(screen, R.id.update);
        StandIn.waitFor(() -> "jc24-1000000002-2".equals(code(screen)));
        Flow.click(screen, R.id.back);
        Flow.follow(CirculationTopActivity.class);

        // the screen that was left counts down no more
        controller.pause().stop().destroy();
        // The timer text is captured at the moment the screen is destroyed.
        String timer = ((TextView) screen.findViewById(R.id.timer)).getText().toString();
        // Shifting the base time by a minute and running two seconds of looper would change a live
        // timer, so an unchanged text shows the ticking stopped.
        screen.countDownBaseTime -= 60_000;
        Flow.later(2000);
        assertEquals(timer, ((TextView) screen.findViewById(R.id.timer)).getText().toString());
    }

    @Test
    public void qrErrorAlertRetriesOrCloses() throws Exception {
        RecycleQRActivity screen = qr(RecycleQRActivity.class);
        // The value is written as a JSON string literal, quotes included; any other value makes
        // the next update fail with the logic-error alert.
        StandIn.set("apiKey.value", "\"changed\"");
        Flow.click(screen, R.id.update);
        Flow.alert(screen, R.id.alert_qr_logic_error);
        // The failed fetch clears the image, so no code can be read.
        assertNull(code(screen));
        StandIn.set("apiKey.value", "\"matecapp-android\"");
        // With the value restored, the retry button fetches the next code.
        Flow.click(screen, R.id.alert_qr_retry_button);
        Flow.later(500);
        StandIn.waitFor(() -> "rst-1000000002-2".equals(code(screen)));

        StandIn.set("apiKey.value", "\"changed\"");
        Flow.click(screen, R.id.update);
        Flow.alert(screen, R.id.alert_qr_logic_error);
        // The close button on the same alert leads to the login screen instead.
        Flow.click(screen, R.id.alert_qr_close_button);
        Flow.follow(LoginActivity.class);
    }
}
