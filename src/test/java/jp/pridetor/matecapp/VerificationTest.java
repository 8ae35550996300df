/*
 * Covers when screens verify the signed-in account and what each answer leads to: a stale token,
 * the 30-minute re-check on resume, a dropped verify request and a required update. Each test
 * starts from reset server state and a fresh sign-in. It then breaks one thing before opening or
 * resuming a screen, either the stored token through AccountManager or the server state through
 * StandIn.
 */
package jp.pridetor.matecapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jp.pridetor.matecapp.services.AccountManager;
import standin.StandIn;

/** A13: account verification on the screens that call verifyAccount. */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {

    @Before
    public void signedIn() throws Exception {
        StandIn.fresh();
        Flow.signIn("taro@example.com", "taro-pass");
    }

    @Test
    public void sessionErrorReturnsToLogin() throws Exception {
        RecycleShowUsingHistoryActivity history = Flow.open(RecycleShowUsingHistoryActivity.class);
        // The token is saved through one screen and read through the next, so HomeActivity
        // verifies with the stale value and gets the session error.
        AccountManager.shared().setToken(history, "stale");
        HomeActivity home = Flow.open(HomeActivity.class);
        Flow.alert(home, R.id.alert_session_error);
        Flow.click(home, R.id.alert_session_error_button);
        Flow.later(500);
        Flow.follow(LoginActivity.class);
    }

    @Test
    public void verifiesAgainOnResumeAfterThirtyMinutes() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        StandIn.waitFor(() -> Flow.loaded(home, R.id.web_view) != null);
        AccountManager.shared().setToken(home, "stale");

        controller.pause();
        controller.resume();
        Flow.later(1000);
        // A pause followed at once by a resume must not verify again: no session error shows even
        // though the token is already stale.
        assertFalse(Flow.shown(home, R.id.alert_session_error));

        controller.pause();
        // the timer reads the wall clock, which Robolectric doesn't run: the pause began 31 minutes ago
        home.timeForStartVerifyAccount -= 31 * 60 * 1000;
        controller.resume();
        // Once the pause counts as 31 minutes long, resuming verifies again, and the stale token
        // now brings the session error.
        Flow.alert(home, R.id.alert_session_error);
    }

    @Test
    public void networkErrorInVerificationRetries() throws Exception {
        // Dropping the request and its retry gives the verify-specific network alert; the retry
        // button then sends a request that gets through, and the page loads.
        StandIn.drop("/api.rsc/app01_verify");
        CirculationExchangePointActivity screen = Flow.open(CirculationExchangePointActivity.class);
        Flow.alert(screen, R.id.alert_net_error_in_verify);
        Flow.click(screen, R.id.alert_net_error_in_verify_button);
        Flow.later(500);
        StandIn.waitFor(() -> Flow.loaded(screen, R.id.web_view) != null);
    }

    @Test
    public void mustUpdateOpensTheStorePage() throws Exception {
        // With need_version raised to 9.0.0, verification on HomeActivity shows the must-update
        // alert, whose button opens the store page through ACTION_VIEW and finishes the screen.
        StandIn.set("versions.need_version", "\"9.0.0\"");
        HomeActivity home = Flow.open(HomeActivity.class);
        Flow.alert(home, R.id.alert_must_update);
        Flow.click(home, R.id.alert_must_update_button);
        Intent store = Flow.next();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=jp.pridetor.matecapp", store.getDataString());
        assertTrue(home.isFinishing());
    }
}
