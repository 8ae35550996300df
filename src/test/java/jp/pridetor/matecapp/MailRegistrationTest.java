/*
 * Walks the mail pre-registration screens through the UI: input, confirmation, registration done,
 * then login. It checks that the typed address reaches the server's preRegistered list unchanged,
 * and covers the invalid-address warning, going back from confirmation, and a retried network
 * error.
 */
package jp.pridetor.matecapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** A11: mail pre-registration, InputMailAddress -> ConfirmMailAddress -> RegisterMailAddress -> Login. */
@RunWith(RobolectricTestRunner.class)
public class MailRegistrationTest {

    InputMailAddressActivity input;

    @Before
    public void inputScreen() throws Exception {
        StandIn.fresh();
        // Each test starts on the input screen, with StandIn reset first.
        input = Flow.open(InputMailAddressActivity.class);
    }

    @Test
    public void addressIsPreRegisteredThenLoginOpens() throws Exception {
        // The "+" and the dot must survive every step unchanged.
        Flow.type(input, R.id.mail_address, "new.member+app@example.com");
        Flow.click(input, R.id.next);
        ConfirmMailAddressActivity confirm = Flow.follow(ConfirmMailAddressActivity.class);
        assertEquals("new.member+app@example.com", ((TextView) confirm.findViewById(R.id.mail_address)).getText().toString());
        Flow.click(confirm, R.id.next);
        RegisterMailAddressActivity registered = Flow.follow(RegisterMailAddressActivity.class);
        // Only index 0 is read, so this address has to be the first one pre-registered in this
        // test's state.
        assertEquals("new.member+app@example.com", StandIn.state().getJSONArray("preRegistered").getString(0));
        Flow.click(registered, R.id.login);
        Flow.follow(LoginActivity.class);
    }

    @Test
    public void invalidAddressShowsTheWarning() {
        Flow.type(input, R.id.mail_address, "not-an-address");
        Flow.click(input, R.id.next);
        assertEquals(View.VISIBLE, input.findViewById(R.id.wrong_mail_address).getVisibility());
        // On an invalid address the screen shows its warning and stays open.
        assertTrue(!input.isFinishing());
    }

    @Test
    public void backFromConfirmKeepsTheAddress() throws Exception {
        Flow.type(input, R.id.mail_address, "hanako@example.com");
        Flow.click(input, R.id.next);
        ConfirmMailAddressActivity confirm = Flow.follow(ConfirmMailAddressActivity.class);
        Flow.click(confirm, R.id.back);
        InputMailAddressActivity again = Flow.follow(InputMailAddressActivity.class);
        // The reopened input screen is expected to show the address typed before.
        assertEquals("hanako@example.com", ((TextView) again.findViewById(R.id.mail_address)).getText().toString());
    }

    @Test
    public void networkErrorAlertSendsTheAddressAgain() throws Exception {
        Flow.type(input, R.id.mail_address, "hanako@example.com");
        Flow.click(input, R.id.next);
        ConfirmMailAddressActivity confirm = Flow.follow(ConfirmMailAddressActivity.class);
        // The path is dropped only now, so the request that fails is the one sent by the
        // confirmation screen's next button.
        StandIn.drop("/api.rsc/PreReg");
        Flow.click(confirm, R.id.next);
        Flow.alert(confirm, R.id.alert_net_error);
        Flow.click(confirm, R.id.alert_net_error_button);
        Flow.later(500);
        // The retry button resends the address, and registration then completes.
        Flow.follow(RegisterMailAddressActivity.class);
    }
}
