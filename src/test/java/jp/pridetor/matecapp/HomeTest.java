/*
 * Checks the home screen reached by a full sign-in: the name and unread-notice badge, the WebView
 * page built from mail and token, the slide menu, every menu target, and the URL-scheme entry.
 * Menu targets are checked only through the intents Home starts, so the home screen stays open
 * across the whole loop.
 */
package jp.pridetor.matecapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.pridetor.matecapp.services.AccountManager;
import standin.StandIn;

/** A4: the home screen after verification, its slide menu and its targets. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    HomeActivity home;

    @Before
    public void signedIn() throws Exception {
        StandIn.fresh();
        home = Flow.signIn("hanako@example.com", "hanako-pass");
    }

    @Test
    public void verificationShowsNameBadgeAndHomePage() throws Exception {
        // The page loads asynchronously, so the wait comes before the checks.
        StandIn.waitFor(() -> Flow.loaded(home, R.id.web_view) != null);
        assertEquals("ユーザー名：山田 花子 様", ((TextView) home.findViewById(R.id.menu_user_name)).getText().toString());
        assertEquals("2", ((TextView) home.findViewById(R.id.unread_notice_count_label)).getText().toString());
        assertTrue(Flow.shown(home, R.id.unread_notice_count_label));
        // The query carries the encoded mail address and whatever token AccountManager holds after
        // sign-in.
        assertEquals("https://api.service.example/service/v1.2/home/index.html?ml=hanako%40example.com&tk="
                + AccountManager.shared().getToken(home), Flow.loaded(home, R.id.web_view));
    }

    @Test
    public void menuOpensAndCloses() {
        Flow.click(home, R.id.show_menu);
        // Half a second of looper time lets the slide animation finish before visibility is read;
        // the close step below needs the same.
        Flow.later(500);
        assertTrue(Flow.shown(home, R.id.menu_home_top));
        Flow.click(home, R.id.menu_close_menu);
        Flow.later(500);
        assertFalse(Flow.shown(home, R.id.menu_home_top));
    }

    @Test
    public void everyMenuItemOpensItsScreen() throws Exception {
        // Each row pairs a clickable view id with the screen class it must start.
        Object[][] targets = {
                {R.id.menu_edit_account_infomation, UserInfoActivity.class},
                {R.id.menu_regulation, HomeShowRegulationActivity.class},
                {R.id.menu_help, HomeShowHelpActivity.class},
                {R.id.menu_contact_us, HomeShowContactUsActivity.class},
                {R.id.menu_logout, LogoutActivity.class},
                {R.id.menu_exchange_good, CirculationExchangeGoodsActivity.class},
                {R.id.menu_history_of_exchange_goods, CirculationShowExchangeGoodsHistoryActivity.class},
                {R.id.show_notice_button, HomeNoticeActivity.class},
        };
        for (Object[] target : targets) {
            Flow.click(home, (Integer) target[0]);
            // Each click starts one screen, and next consumes exactly that intent, so the queue
            // stays in step for the following row.
            Intent next = Flow.next();
            assertEquals(((Class<?>) target[1]).getName(), next.getComponent().getClassName());
            // Every target must also name Home as its caller.
            assertEquals("HomeActivity", next.getStringExtra("callerAcitvityExtrasKey"));
        }
    }

    @Test
    public void urlSchemeShowsItsDialog() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jp.pridetor.matecapp://home?from=mail"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolves which manifest activity handles the app's URL scheme; with no match,
        // resolveActivity returns null and the test fails here.
        ActivityInfo found = home.getPackageManager().resolveActivity(intent, 0).activityInfo;
        // Flow.open needs an explicit component, so the resolved class is set on the intent.
        intent.setClassName(found.packageName, found.name);
        Flow.open(intent);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The test expects opening the scheme to leave the earlier home instance finishing.
        assertTrue(home.isFinishing());
    }
}
