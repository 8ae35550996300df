package jp.pridetor.matecapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import standin.StandIn;

/** Runs the app's screens as a user would: opens them, clicks, types, follows page links. */
final class Flow {

    private Flow() {
    }

    static <T extends Activity> T open(Class<T> screen) {
        return open(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** Waits for the screen's next startActivity and returns its intent. */
    static Intent next() throws InterruptedException {
        StandIn.waitFor(() -> app().peekNextStartedActivity() != null);
        return app().getNextStartedActivity();
    }

    /** Waits for the next screen, checks its class and opens it. */
    static <T extends Activity> T follow(Class<T> expected) throws InterruptedException {
        Intent intent = next();
        assertNotNull(intent.getComponent());
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Hands a page's link to the WebView's client, as the WebView does when the page follows it. */
    static boolean link(Activity screen, int webViewId, String url) {
        WebView webView = screen.findViewById(webViewId);
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    static String loaded(Activity screen, int webViewId) {
        return shadowOf((WebView) screen.findViewById(webViewId)).getLastLoadedUrl();
    }

    static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Waits until the alert is shown. */
    static void alert(Activity screen, int id) throws InterruptedException {
        StandIn.waitFor(() -> shown(screen, id));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on, for delayed posts and animations. */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the app from the launcher and waits for the screen Splash opens. */
    static Intent start() throws InterruptedException {
        // the user has allowed notifications, so Splash asks nothing
        app().grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        open(SplashActivity.class);
        later(2000);
        return next();
    }

    /** A first start, then login on the login screen, as a user does it: returns the home screen. */
    static HomeActivity signIn(String mail, String password) throws InterruptedException {
        Intent first = start();
        RegisterAccountActivity register = open(first);
        click(register, R.id.login);
        LoginActivity login = follow(LoginActivity.class);
        type(login, R.id.mail_address, mail);
        type(login, R.id.password, password);
        click(login, R.id.login);
        return follow(HomeActivity.class);
    }
}
