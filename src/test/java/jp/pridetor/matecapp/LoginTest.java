/*
 * Exercises the login screen: successful login and what it stores, the input-error and
 * network-error alerts, the show-password check box, and the forgotten-password link. A device
 * token and mail address are put in place before each test, and the success cases check both the
 * server state and the cached LoginInfo.
 */
package jp.pridetor.matecapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.text.InputType;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.pridetor.matecapp.models.LoginInfo;
import jp.pridetor.matecapp.services.AccountManager;
import jp.pridetor.matecapp.services.CachedLoginInfoManager;
import standin.StandIn;

/** A3: login with mail and password (app01_login). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    LoginActivity login;

    @Before
    public void loginScreen() throws Exception {
        StandIn.fresh();
        login = Flow.open(LoginActivity.class);
        // The token is stored before login, so the check below can show that the login sends it.
        AccountManager.shared().setToken(login, "device-1");
        Flow.type(login, R.id.mail_address, "taro@example.com");
    }

    @Test
    public void loginOpensHomeAndStoresMailAndToken() throws Exception {
        Flow.type(login, R.id.password, "taro-pass");
        Flow.click(login, R.id.login);
        Flow.follow(HomeActivity.class);
        assertEquals("taro@example.com", AccountManager.shared().getMailAddress(login));
        // The entry at index 1 of the server's accounts array must now hold the token set in
        // @Before.
        assertEquals("device-1", StandIn.state().getJSONArray("accounts").getJSONObject(1).getString("token"));
        LoginInfo cached = CachedLoginInfoManager.shared().getLoginInfo();
        assertEquals("佐藤 太郎", cached.userName);
        assertEquals(0, cached.consolidatedOfCirculation);
        // The cached consolidation flags are 0 for circulation and 1 for recycle.
        assertEquals(1, cached.consolidatedOfRecycle);
    }

    @Test
    public void wrongPasswordShowsTheInputErrorAlert() throws Exception {
        Flow.type(login, R.id.password, "wrong");
        Flow.click(login, R.id.login);
        Flow.alert(login, R.id.alert_input_error);
        Flow.click(login, R.id.alert_input_error_button);
        // Lets the alert's closing animation run before its visibility is checked.
        Flow.later(500);
        assertFalse(Flow.shown(login, R.id.alert_input_error));
        // A failed login stores no mail address.
        assertFalse(AccountManager.shared().hasMailAddress(login));
    }

    @Test
    public void networkErrorAlertRetriesTheLogin() throws Exception {
        // With the login path dropped, the click below shows the network-error alert instead of
        // opening Home.
        StandIn.drop("/api.rsc/app01_login");
        Flow.type(login, R.id.password, "taro-pass");
        Flow.click(login, R.id.login);
        Flow.alert(login, R.id.alert_net_error);
        // The alert's button sends the login again, and this time it reaches Home.
        Flow.click(login, R.id.alert_net_error_button);
        Flow.later(500);
        Flow.follow(HomeActivity.class);
    }

    @Test
    public void checkBoxShowsAndHidesThePassword() {
        EditText password = login.findViewById(R.id.password);
        Flow.click(login, R.id.check_box);
        // Masking with TYPE_MASK_VARIATION keeps only the variation bits, so class and flag bits
        // don't affect the comparison; the first click shows the password and the second masks it
        // again.
        assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType() & InputType.TYPE_MASK_VARIATION);
        Flow.click(login, R.id.check_box);
        assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType() & InputType.TYPE_MASK_VARIATION);
    }

    @Test
    public void forgottenPasswordOpensTheBrowser() throws Exception {
        Flow.click(login, R.id.forget_password);
        Intent browser = Flow.next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only the prefix is checked, and the link must open as an ACTION_VIEW intent.
        assertTrue(browser.getDataString().startsWith("https://app.example/account/forget/"));
    }
}
