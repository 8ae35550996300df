/*
 * Drives the two service top screens from a signed-in home screen and checks what each one shows
 * and where each button leads. Before each test, signedIn resets StandIn's state and signs in, and
 * top() then follows a home-page link and waits for both the page and the unread-notice label.
 * checkTargets clicks each id in a table and compares the next Intent's class with the row's
 * class. The last two tests break the info request or the API key to reach the error alerts.
 */
package jp.pridetor.matecapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.pridetor.matecapp.services.AccountManager;
import standin.StandIn;

/** A5 RecycleTop and A6 CirculationTop: the info chain, the page, the menu and its targets. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTopTest {

    HomeActivity home;

    @Before
    public void signedIn() throws Exception {
        // The reset comes before sign-in, so a value changed by an earlier test's StandIn.set or
        // drop does not carry over into this one.
        StandIn.fresh();
        home = Flow.signIn("hanako@example.com", "hanako-pass");
    }

    /** Follows the home page's link to the top screen and waits for its page. */
    <T extends Activity> T top(String link, Class<T> screen, int webView) throws Exception {
        assertTrue(Flow.link(home, R.id.web_view, link));
        T top = Flow.follow(screen);
        StandIn.waitFor(() -> Flow.loaded(top, webView) != null);
        // Tests read labels only after both waits pass; each waitFor gives up with an
        // AssertionError after 10 seconds of real time.
        StandIn.waitFor(() -> Flow.shown(top, R.id.unread_notice_count_label));
        return top;
    }

    /**
     * Each row is {view id, Activity class}, and the same top object is clicked for every row, so
     * each target must be clickable from whatever state the previous click left.
     */
    void checkTargets(Activity top, Object[][] targets) throws Exception {
        for (Object[] target : targets) {
            Flow.click(top, (Integer) target[0]);
            Intent next = Flow.next();
            // Only the component's class name is compared, and an implicit Intent has no component
            // and would throw here; the outside links are therefore checked by their data string
            // instead.
            assertEquals(((Class<?>) target[1]).getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void recycleTopLoadsItsPageLabelsAndMarker() throws Exception {
        RecycleTopActivity top = top("wvfunc://gotorstop", RecycleTopActivity.class, R.id.recycle_top_webview);
        // The token is read from AccountManager rather than written into the test, so the expected
        // address matches whatever sign-in stored; the @ of the mail shows as %40.
        String token = AccountManager.shared().getToken(top);
        assertEquals("https://api.service-host.example/app/v1.2/top/rst.html?ml=hanako%40example.com&tk=" + token,
                Flow.loaded(top, R.id.recycle_top_webview));
        assertEquals("会員番号：1000000001", ((TextView) top.findViewById(R.id.menu_member_no)).getText().toString());
        // This account has a member number and has never been consolidated, so the never marker
        // shows and the consolidate item stays enabled and is among the targets.
        assertTrue(Flow.shown(top, R.id.menu_consolidated_never));
        assertTrue(top.findViewById(R.id.menu_consolidated).isEnabled());

        Flow.click(top, R.id.show_menu);
        Flow.later(500);
        assertTrue(Flow.shown(top, R.id.menu_circulation_top));
        checkTargets(top, new Object[][] {
                {R.id.menu_consolidated, RecycleConsolidateAccountActivity.class},
                {R.id.menu_show_qr, RecycleQRActivity.class},
                {R.id.menu_history_of_used, RecycleShowUsingHistoryActivity.class},
                {R.id.menu_edit_account_infomation, UserInfoActivity.class},
                {R.id.menu_regulation, RecycleShowRegulationActivity.class},
                {R.id.menu_help, RecycleShowHelpActivity.class},
                {R.id.menu_contact_us, RecycleShowContactUsActivity.class},
                {R.id.menu_logout, LogoutActivity.class},
                {R.id.menu_goto_lock_screen, RecycleLockScreenActivity.class},
                {R.id.menu_home, HomeActivity.class},
                {R.id.goto_home, HomeActivity.class},
                {R.id.show_notice_button, HomeNoticeActivity.class},
                {R.id.goto_member_authentication, RecycleQRActivity.class},
                {R.id.goto_lock_screen, RecycleLockScreenActivity.class},
        });
        Flow.click(top, R.id.goto_stores_info);
        // Both links are outside addresses, and the store-list address carries the same member
        // number that the label shows.
        assertEquals("https://www.company-site.example/recycle-station/shop/?mn=1000000001", Flow.next().getDataString());
        Flow.click(top, R.id.menu_goto_recycle_items);
        assertEquals("https://www.company-site.example/recycle-station/items/", Flow.next().getDataString());
    }

    @Test
    public void circulationTopLoadsItsPageLabelsAndMarker() throws Exception {
        CirculationTopActivity top = top("wvfunc://gotojctop", CirculationTopActivity.class, R.id.circulation_top_webview);
        String token = AccountManager.shared().getToken(top);
        assertEquals("https://api.service-host.example/app/v1.2/top/jc24.html?ml=hanako%40example.com&tk=" + token,
                Flow.loaded(top, R.id.circulation_top_webview));
        // Here the label shows the user's name, the account counts as already consolidated, and
        // the consolidate item is disabled and left out of the target table.
        assertEquals("ユーザー名：山田 花子 様", ((TextView) top.findViewById(R.id.menu_user_name)).getText().toString());
        assertTrue(Flow.shown(top, R.id.menu_consolidated_already));
        assertFalse(top.findViewById(R.id.menu_consolidated).isEnabled());

        Flow.click(top, R.id.goto_member_authentication);
        // The member number goes to the next screen as an extra under memberNoExtrasKey, which
        // checkTargets would not look at.
        assertEquals("1000000001", Flow.next().getStringExtra("memberNoExtrasKey"));
        checkTargets(top, new Object[][] {
                {R.id.menu_show_qr, CirculationQRActivity.class},
                {R.id.menu_exchange_points, CirculationExchangePointActivity.class},
                {R.id.menu_exchange_good, CirculationExchangeGoodsActivity.class},
                {R.id.menu_history_of_used, CirculationShowUsingHistoryActivity.class},
                {R.id.menu_history_of_exchange_point, CirculationShowExchangePointHistoryActivity.class},
                {R.id.menu_history_of_exchange_goods, CirculationShowExchangeGoodsHistoryActivity.class},
                {R.id.menu_edit_account_infomation, UserInfoActivity.class},
                {R.id.menu_regulation, CirculationShowRegulationActivity.class},
                {R.id.menu_help, CirculationShowHelpActivity.class},
                {R.id.menu_contact_us, CirculationShowContactUsActivity.class},
                {R.id.menu_logout, LogoutActivity.class},
                {R.id.menu_goto_lock_screen, CirculationLockScreenActivity.class},
                {R.id.menu_goto_stores_info, CirculationStoresInfoActivity.class},
                {R.id.menu_home, HomeActivity.class},
                {R.id.goto_home, HomeActivity.class},
                {R.id.show_notice_button, HomeNoticeActivity.class},
                {R.id.goto_lock_screen, CirculationLockScreenActivity.class},
                {R.id.goto_stores_info, CirculationStoresInfoActivity.class},
        });
    }

    /** The verification that answers after the failed info request finds no info to show, and is no error. */
    void netErrorAloneAfterVerification(ActivityBase top) throws Exception {
        // The failed info request gives the network alert; the test then waits until
        // inVerifyAccount is false, and only after that can it show that verification added no
        // logic-error alert.
        Flow.alert(top, R.id.alert_net_error);
        StandIn.waitFor(() -> !top.inVerifyAccount);
        assertFalse(Flow.shown(top, R.id.alert_logic_error));
    }

    @Test
    public void networkErrorAlertLoadsTheChainAgain() throws Exception {
        // count=2 closes both the request and the client's own retry; one drop is used up per
        // screen, so it is set again before the second screen.
        StandIn.drop("/api.rsc/app01_top");
        assertTrue(Flow.link(home, R.id.web_view, "wvfunc://gotorstop"));
        netErrorAloneAfterVerification(Flow.follow(RecycleTopActivity.class));

        StandIn.drop("/api.rsc/app01_top");
        assertTrue(Flow.link(home, R.id.web_view, "wvfunc://gotojctop"));
        CirculationTopActivity top = Flow.follow(CirculationTopActivity.class);
        netErrorAloneAfterVerification(top);
        Flow.click(top, R.id.alert_net_error_button);
        // The button runs the chain again, and with the drop used up the page loads.
        Flow.later(500);
        StandIn.waitFor(() -> Flow.loaded(top, R.id.circulation_top_webview) != null);
    }

    @Test
    public void refusedRequestShowsTheLogicErrorAndReturnsToLogin() throws Exception {
        assertTrue(Flow.link(home, R.id.web_view, "wvfunc://gotorstop"));
        // The key changes only after the link is taken, so the home screen is unaffected and only
        // the top screen's requests meet the changed key.
        StandIn.set("apiKey.value", "\"changed\"");
        RecycleTopActivity top = Flow.follow(RecycleTopActivity.class);
        Flow.alert(top, R.id.alert_logic_error);
        assertTrue(((TextView) top.findViewById(R.id.alert_logic_error_contents)).getText().toString().contains("お問い合わせ"));
        Flow.click(top, R.id.alert_logic_error_button);
        Flow.later(500);
        Flow.follow(LoginActivity.class);
    }
}
