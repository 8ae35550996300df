/*
 * Drives the account-data screen and the logout screen after a full sign-in through the UI. Each
 * screen is opened with a caller-screen extra, and its back button is expected to start that
 * caller. The logout test then checks what AccountManager keeps once the token is gone.
 */
package jp.pridetor.matecapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.pridetor.matecapp.services.AccountManager;
import standin.StandIn;

/** A8 the user's account data, A9 logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    @Before
    public void signedIn() throws Exception {
        // StandIn is reset before the sign-in, so each test starts from the same server data.
        StandIn.fresh();
        Flow.signIn("hanako@example.com", "hanako-pass");
    }

    /**
     * Casts the view to TextView, so an id that is missing or belongs to another view type fails
     * the test with an exception.
     */
    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void userInfoShowsTheAccountAndGoesBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class);
        // The extra names the caller screen, and the back button later has to lead back to exactly
        // this screen.
        intent.putExtra("callerAcitvityExtrasKey", "CirculationTopActivity");
        UserInfoActivity info = Flow.open(intent);
        // The account fields fill in asynchronously, so the checks below wait until the member
        // number is non-empty.
        StandIn.waitFor(() -> text(info, R.id.member_no).length() > 0);
        assertEquals("山田 花子", text(info, R.id.user_name));
        assertEquals("ヤマダ ハナコ", text(info, R.id.user_name_kana));
        assertEquals("1990/04/01", text(info, R.id.birth_day));
        assertEquals("東京都千代田区", text(info, R.id.address1));
        assertEquals("0312345678", text(info, R.id.phone_no));
        assertEquals("hanako@example.com", text(info, R.id.mail_address));
        // Each consolidation state has an "already" and a "never" view, and exactly one of each
        // pair is visible: circulation already, recycle never.
        assertTrue(Flow.shown(info, R.id.conslidate_circulaion_already));
        assertFalse(Flow.shown(info, R.id.conslidate_circulaion_never));
        assertTrue(Flow.shown(info, R.id.conslidate_recycle_never));
        assertFalse(Flow.shown(info, R.id.conslidate_recycle_already));

        Flow.click(info, R.id.move_to_site);
        // The mail address goes into the site query with "@" percent-encoded as %40.
        assertEquals("https://app.sample-corp.example/account/?ml=hanako%40example.com", Flow.next().getDataString());
        Flow.click(info, R.id.back);
        Flow.follow(CirculationTopActivity.class);
    }

    @Test
    public void logoutClearsTheTokenAndBackReturns() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogoutActivity.class);
        intent.putExtra("callerAcitvityExtrasKey", "HomeActivity");
        LogoutActivity logout = Flow.open(intent);
        // Back leads to the caller named in the extra, here the home screen.
        Flow.click(logout, R.id.back);
        Flow.follow(HomeActivity.class);

        // The same LogoutActivity instance is still clickable, because follow only opens the next
        // screen and leaves this one alive.
        Flow.click(logout, R.id.logout);
        Flow.follow(RegisterAccountActivity.class);
        assertFalse(AccountManager.shared().hasToken(logout));
        // Logout clears the token but keeps the stored mail address.
        assertEquals("hanako@example.com", AccountManager.shared().getMailAddress(logout));
    }
}
