/*
 * Tests three view helpers with Robolectric. ViewOrientationHandler turns accelerometer and
 * magnetic field events into direction constants and drops turns that come too soon; PlayVideoView
 * plays a media file once given a SurfaceTexture, reports start and completion, and resumes from
 * its stored seek position when the surface returns; ScrollableWebView asks its parents not to
 * intercept its touches. Sensor events come from shadow sensors, media timing from
 * ShadowMediaPlayer on the main looper clock.
 */
package jp.co.calrotec.framework.View;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ScrollView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ViewTest {
    /**
     * JUnit builds a new test instance for each method, so every test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void orientationFollowsAccelerometerAndCompass() throws Exception {
        SensorManager sensors = activity.getSystemService(SensorManager.class);
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        // Both sensors are added before startMonitor, so they exist when the handler registers for
        // them.
        shadowOf(sensors).addSensor(accel);
        shadowOf(sensors).addSensor(magnet);
        List<Integer> directions = new ArrayList<>();
        ViewOrientationHandler handler = new ViewOrientationHandler();
        handler.startMonitor(activity, directions::add);

        // a phone with accelerometer and compass; turns within 500 ms of the start are dropped too
        Thread.sleep(510);
        // The compass reading comes first, so both readings are known when the accelerometer event
        // arrives; x at -9.8 gives LandscapeRight.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnet, new float[] {0, -20, -40}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] {-9.8f, 0, 0}).build());
        // a turn within 500 ms of the last one is dropped
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] {0, 9.8f, 0}).build());
        Thread.sleep(510);
        // 510 ms after the last turn, y at -9.8 gives PortraitDown.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[] {0, -9.8f, 0}).build());
        // Exactly two directions: the turn sent within 500 ms of LandscapeRight left no entry.
        assertEquals(Arrays.asList(ViewOrientationHandler.LandscapeRight, ViewOrientationHandler.PortraitDown), directions);

        handler.stopMonitor();
        // The handler itself is the registered listener, so stopMonitor must unregister it.
        assertFalse(shadowOf(sensors).hasListener(handler));
    }

    @Test
    public void videoPlaysFileAndResumesAfterPause() {
        // Declares a 1000 ms file that prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/movie.mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<String> events = new ArrayList<>();
        PlayVideoView view = new PlayVideoView(activity);
        view.setPlayVideoViewCallback(new PlayVideoView.PlayVideoViewCallback() {
            @Override public void onNotifyVideoStarted() { events.add("started"); }
            @Override public void onNotifyVideoCompleted() { events.add("completed"); }
        });
        activity.setContentView(view);
        view.setNewDimension(640, 360);
        shadowOf(Looper.getMainLooper()).idle();
        // Width and height are checked through their product, 640 × 360.
        assertEquals(640 * 360, view.getWidth() * view.getHeight());
        // the system hands the view its texture once it is drawn
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);

        view.play("/sdcard/movie.mp4", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Arrays.asList("started"), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        view.pause();
        // The seek position after this pause is 400 ms.
        assertEquals(400, view.getSeekPos());
        // No surface for 2000 ms: the paused position must not advance, or the video would end
        // before the surface returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        // Resuming from 400 ms needs exactly 600 ms more to reach the 1000 ms end, when completion
        // is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(Arrays.asList("started", "completed"), events);

        // a pause after the end finds no player; after pause and stop a returning surface resumes nothing
        view.pause();
        view.play("/sdcard/movie.mp4", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        view.pause();
        view.stop();
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
        // After pause and stop the seek position is 0, so the returning surface has nothing to
        // resume.
        assertEquals(0, view.getSeekPos());
    }

    @Test
    public void webViewAsksParentsNotToInterceptItsTouches() {
        // An array, because the anonymous class can change an element but not a local variable.
        int[] asked = {0};
        ScrollView scrollView = new ScrollView(activity) {
            @Override public void requestDisallowInterceptTouchEvent(boolean disallow) {
                // Only requests to disallow interception are counted.
                if (disallow) asked[0]++;
                super.requestDisallowInterceptTouchEvent(disallow);
            }
        };
        WebView webView = new ScrollableWebView(activity);
        scrollView.addView(webView);
        activity.setContentView(scrollView);

        long now = SystemClock.uptimeMillis();
        webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 80, 0));
        // One request, on ACTION_DOWN.
        assertEquals(1, asked[0]);
    }
}
