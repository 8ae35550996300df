/*
 * Checks that ButtonUtil.expandHitAreaOfButton widens a button's touch area by the given dp on the
 * left and bottom sides only. Taps go to the parent layout, because touches outside the button's
 * own bounds reach it only through the parent's dispatch.
 */
package jp.co.calrotec.framework.ButtonUtil;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ButtonUtilTest {
    private int clicks;

    /**
     * Sends a down and an up at the same point 50 ms apart, then runs the main looper so that the
     * click posted on the up reaches the listener before the count is read.
     */
    private void tap(FrameLayout parent, float x, float y) {
        long now = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        parent.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapsBesideButtonWithinPaddingClickIt() {
        // xhdpi has density 2, so each dp is 2 px in the numbers below.
        RuntimeEnvironment.setQualifiers("xhdpi");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        Button button = new Button(activity);
        // The button covers pixels 200 to 300 on both axes.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 100);
        params.leftMargin = 200;
        params.topMargin = 200;
        parent.addView(button, params);
        activity.setContentView(parent);
        // Runs the layout pass so the button sits at its margins before its hit area is widened.
        shadowOf(Looper.getMainLooper()).idle();
        button.setOnClickListener(v -> clicks++);

        // 10 dp left and 5 dp below at density 2
        ButtonUtil.expandHitAreaOfButton(activity, button, 10, 0, 0, 5);
        // Left by 10 dp gives 20 px, so taps from x 180 count, such as 185; below by 5 dp gives 10
        // px, so taps down to y 310 count, such as 305.
        tap(parent, 185, 250);
        tap(parent, 250, 305);
        assertEquals(2, clicks);
        // x 175 lies left of 180, and y 195 lies above the top edge at 200, which was not widened,
        // so neither tap clicks.
        tap(parent, 175, 250);
        tap(parent, 250, 195);
        assertEquals(2, clicks);
    }
}
