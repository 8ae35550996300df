/*
 * Runs one table of web screens through the same checks inside a single test, plus two smaller
 * cases. For each row the screen is opened, and its page address must contain the row's part and
 * end with the mail and the current token. An openbrowser link must give an outside Intent, and a
 * goto link must be taken or not as the row says. A page that starts but never finishes must raise
 * the error alert, whose button reloads the same address. Finally back must open the row's target.
 */
package jp.pridetor.matecapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.pridetor.matecapp.services.AccountManager;
import standin.StandIn;

/** A10: the web screens load their page, follow its links, reload after an error and go back. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    /**
     * Short names keep each table row on one line; LOCK and CONSOLIDATE are the WebView ids of the
     * screens that do not use web_view.
     */
    static final int WEB = R.id.web_view, LOCK = R.id.view_lock_screen_web_view, CONSOLIDATE = R.id.view_consolidate_web_view;
    static final Class<?> HOME = HomeActivity.class, RST = RecycleTopActivity.class, JC = CirculationTopActivity.class;

    /** screen, its WebView, a part of its page's address, whether its page's wvfunc://goto links move, back target */
    static final Object[][] SCREENS = {
            {HomeShowHelpActivity.class, WEB, "/help/home.html", true, HOME},
            {HomeShowRegulationActivity.class, WEB, "/membership/home.html", true, HOME},
            {HomeShowContactUsActivity.class, WEB, "/inquiry/home.html", true, HOME},
            {HomeNoticeActivity.class, LOCK, "/notice/home.html", false, HOME},
            {RecycleShowHelpActivity.class, WEB, "/help/rst.html", true, RST},
            {RecycleShowRegulationActivity.class, WEB, "/membership/rst.html", true, RST},
            {RecycleShowContactUsActivity.class, WEB, "/inquiry/rst.html", true, RST},
            {RecycleShowUsingHistoryActivity.class, WEB, "/history-shop/rst.html", true, RST},
            {RecycleLockScreenActivity.class, LOCK, "/lock/rst.html", false, HOME},
            {RecycleNoticeActivity.class, LOCK, "/notice/rst.html", false, HOME},
            {RecycleConsolidateAccountActivity.class, CONSOLIDATE, "/integration/rst.html", false, RST},
            {CirculationShowHelpActivity.class, WEB, "/help/jc24.html", true, JC},
            {CirculationShowRegulationActivity.class, WEB, "/membership/jc24.html", true, JC},
            {CirculationShowContactUsActivity.class, WEB, "/inquiry/jc24.html", true, JC},
            {CirculationShowUsingHistoryActivity.class, WEB, "/history-shop/jc24.html", true, JC},
            {CirculationShowExchangePointHistoryActivity.class, WEB, "/history-exchange-point/", true, JC},
            {CirculationShowExchangeGoodsHistoryActivity.class, WEB, "/history-exchange-product/", true, JC},
            {CirculationExchangePointActivity.class, WEB, "/exchange-point/", true, JC},
            {CirculationExchangeGoodsActivity.class, WEB, "/exchange-product/", true, JC},
            {CirculationLockScreenActivity.class, LOCK, "/lock/jc24.html", false, HOME},
            {CirculationNoticeActivity.class, LOCK, "/notice/jc24.html", false, HOME},
            {CirculationConsolidateAccountActivity.class, CONSOLIDATE, "/integration/jc24.html", false, JC},
    };

    @Before
    public void signedIn() throws Exception {
        StandIn.fresh();
        Flow.signIn("hanako@example.com", "hanako-pass");
    }

    @Test
    public void everyWebScreenLoadsFollowsReloadsAndGoesBack() throws Exception {
        // Screens are opened one after another in the same signed-in session, and every assertion
        // message starts with the screen's simple name, so a failure names its row.
        for (Object[] row : SCREENS) {
            String name = ((Class<?>) row[0]).getSimpleName();
            Activity screen = Flow.open((Class<? extends Activity>) row[0]);
            int web = (Integer) row[1];
            StandIn.waitFor(() -> Flow.loaded(screen, web) != null);
            // The address is kept here because the reload check at the end must match this exact
            // value.
            String page = Flow.loaded(screen, web);
            assertTrue(name + " " + page, page.contains((String) row[2])
                    && page.endsWith("?ml=hanako%40example.com&tk=" + AccountManager.shared().getToken(screen)));

            assertTrue(name, Flow.link(screen, web, "wvfunc://openbrowser/www.company-site.example/recycle-station/items/"));
            assertEquals(name, "https://www.company-site.example/recycle-station/items/", Flow.next().getDataString());
            // For rows whose flag is false the link is not taken, so no next Intent is read for
            // them.
            assertEquals(name, row[3], Flow.link(screen, web, "wvfunc://gotojcusagehistory"));
            if ((Boolean) row[3]) {
                assertEquals(CirculationShowUsingHistoryActivity.class.getName(), Flow.next().getComponent().getClassName());
            }

            // the page starts and never finishes: the WebView's timeout shows the error alert
            WebView webView = screen.findViewById(web);
            // onPageStarted is called by hand on the screen's own WebViewClient, and 10 s of
            // scheduled time then pass with no onPageFinished.
            shadowOf(webView).getWebViewClient().onPageStarted(webView, page, null);
            Flow.later(10_000);
            assertTrue(name, Flow.shown(screen, R.id.alert_webview_error));
            // Loading about:blank first means the later assertEquals proves that the button
            // reloaded the page, not that the old address was still in place.
            webView.loadUrl("about:blank");
            Flow.click(screen, R.id.alert_webview_error_button);
            Flow.later(500);
            assertFalse(name, Flow.shown(screen, R.id.alert_webview_error));
            assertEquals(name, page, Flow.loaded(screen, web));

            Flow.click(screen, R.id.back);
            // Lock and notice screens go back to HomeActivity, and the other service screens go
            // back to their service's top.
            assertEquals(name, ((Class<?>) row[4]).getName(), Flow.next().getComponent().getClassName());
        }
    }

    @Test
    public void backReturnsToTheScreenThatOpenedIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeNoticeActivity.class);
        // The caller extra names RecycleTopActivity, so back leaves the notice screen for that
        // screen instead of the HomeActivity its table row expects when no caller is given.
        intent.putExtra("callerAcitvityExtrasKey", "RecycleTopActivity");
        Activity notice = Flow.open(intent);
        Flow.click(notice, R.id.back);
        Flow.follow(RecycleTopActivity.class);
    }

    @Test
    public void pagesWithoutAccountLoadAndMoveOn() throws Exception {
        for (Class<? extends Activity> screen : java.util.List.of(TemporaryRegisterAccountActivity.class, CirculationStoresInfoActivity.class)) {
            Activity activity = Flow.open(screen);
            // Both screens are expected to load the same account-tmp-reg page, with no mail or
            // token in the address, so only its ending is checked; then its gotologin link must
            // open LoginActivity.
            assertTrue(Flow.loaded(activity, WEB).endsWith("/v1.2/account-tmp-reg/index.html"));
            assertTrue(Flow.link(activity, WEB, "wvfunc://gotologin"));
            Flow.follow(LoginActivity.class);
        }
    }
}
