/*
 * Checks where Splash moves on, given server state set before each start: no stored account, a
 * stored account, an account whose token no longer matches, and the update alerts and dialog.
 * StandIn.fresh resets that state before each test, so a changed version or token stays inside its
 * own test. The decision checked is the class in the component of the Intent that Flow.start()
 * gives.
 */
package jp.pridetor.matecapp;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIn;

/** A1: Splash inits the push SDK, checks for an update, then logs in automatically. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void server() throws Exception {
        StandIn.fresh();
    }

    @Test
    public void firstStartOpensTheStartScreen() throws Exception {
        assertEquals(RegisterAccountActivity.class.getName(), Flow.start().getComponent().getClassName());
    }

    @Test
    public void storedAccountLogsInAutomatically() throws Exception {
        Flow.signIn("hanako@example.com", "hanako-pass");
        assertEquals(HomeActivity.class.getName(), Flow.start().getComponent().getClassName());
    }

    @Test
    public void refusedAutoLoginOpensTheStartScreen() throws Exception {
        Flow.signIn("hanako@example.com", "hanako-pass");
        // Changing the first account's token on the server after sign-in leaves the device's saved
        // token out of date, so automatic login is refused.
        StandIn.set("accounts.0.token", "\"other-device\"");
        assertEquals(RegisterAccountActivity.class.getName(), Flow.start().getComponent().getClassName());
    }

    /** A14: after Splash's network-error alert the server's version check runs. */
    @Test
    public void versionCheckAfterTheNetworkErrorAlert() throws Exception {
        // Raising only now_version gives the optional should-update alert; raising need_version
        // afterwards gives the must-update alert on the next retry.
        StandIn.set("versions.now_version", "\"1.4.0\"");
        SplashActivity splash = Flow.open(SplashActivity.class);
        splash.onNetError();
        Flow.click(splash, R.id.alert_net_error_button);
        Flow.later(500);
        Flow.alert(splash, R.id.alert_should_update);
        Flow.click(splash, R.id.alert_should_goto_button);
        assertEquals("market://details?id=jp.pridetor.matecapp", Flow.next().getDataString());
        Flow.later(2500);
        // No account is stored in this test, so after the scheduled 2.5 s Splash ends on
        // RegisterAccountActivity.
        Flow.follow(RegisterAccountActivity.class);

        StandIn.set("versions.need_version", "\"1.4.0\"");
        splash.onNetError();
        Flow.click(splash, R.id.alert_net_error_button);
        Flow.later(500);
        Flow.alert(splash, R.id.alert_must_update);
    }

    @Test
    public void optionalUpdateDialogIsClosedThenTheAppMovesOn() throws Exception {
        // This is the push app's own update setting, not the versions entry, so the update is
        // offered through a system AlertDialog rather than one of Splash's alerts.
        StandIn.set("push.apps.YOUR_QUATAREN_APP_KEY.update.appVersion", "\"1.4.0\"");
        SplashActivity splash = Flow.open(SplashActivity.class);
        Flow.later(2000);
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // the window manager moves the focus to the dialog and back when it closes
        splash.onWindowFocusChanged(false);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling between the two focus changes lets the dismissal run before focus returns.
        Flow.idle();
        splash.onWindowFocusChanged(true);
        Flow.follow(RegisterAccountActivity.class);
    }
}
