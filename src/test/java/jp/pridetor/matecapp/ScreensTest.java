/*
 * Checks that every manifest activity in the app package opens with its own layout, by comparing
 * view id lists. It also drives the start screen's help overlay and its login and registration
 * buttons, and three static text screens with their back buttons. StandIn is reset before each
 * test.
 */
package jp.pridetor.matecapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/** Every screen opens with its own layout; A2 the start screen; A12 the static screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void server() throws Exception {
        StandIn.fresh();
    }

    /**
     * Walks the tree depth-first, parent before children, and collects ids in that order; views
     * without an id are skipped but their children are still visited.
     */
    static List<Integer> ids(View view, List<Integer> into) {
        if (view.getId() != View.NO_ID) into.add(view.getId());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) ids(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    @Test
    public void everyManifestActivityOpensWithItsLayout() throws Exception {
        ActivityInfo[] activities = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("jp.pridetor.matecapp", PackageManager.GET_ACTIVITIES).activities;
        int screens = 0;
        for (ActivityInfo info : activities) {
            // Activities from other packages in the manifest are left out of both the check and
            // the count.
            if (!info.name.startsWith("jp.pridetor.matecapp.")) continue;
            // Each screen must extend ActivityBase, whose layoutId gives the layout to compare
            // against.
            ActivityBase screen = (ActivityBase) Flow.open(Class.forName(info.name).asSubclass(Activity.class));
            View own = LayoutInflater.from(screen).inflate(screen.layoutId, null);
            ViewGroup content = screen.findViewById(android.R.id.content);
            // The first child of the content frame is the root set from the layout, and the
            // screen's name is used as the failure message.
            assertEquals(info.name, ids(own, new ArrayList<>()), ids(content.getChildAt(0), new ArrayList<>()));
            screens++;
        }
        // The count is fixed, so adding or removing a screen in the manifest means changing this
        // number.
        assertEquals(40, screens);
    }

    @Test
    public void startScreenHelpLoginAndRegistration() throws Exception {
        RegisterAccountActivity start = Flow.open(RegisterAccountActivity.class);
        assertEquals("https://api.service-host.example/app/v1.2/start/index.html", Flow.loaded(start, R.id.web_view));
        Flow.click(start, R.id.account_help);
        // Lets the help overlay's animation finish before its visibility is checked.
        Flow.later(500);
        assertTrue(Flow.shown(start, R.id.view_register_account_help));
        assertEquals("https://api.service-host.example/app/v1.2/help/start.html", Flow.loaded(start, R.id.view_register_account_help_web_view));
        Flow.click(start, R.id.view_register_account_help_close);
        Flow.later(500);
        assertFalse(Flow.shown(start, R.id.view_register_account_help));

        // Login and account are clicked on the same start instance, since follow leaves it alive.
        Flow.click(start, R.id.login);
        Flow.follow(LoginActivity.class);
        Flow.click(start, R.id.account);
        TemporaryRegisterAccountActivity registration = Flow.follow(TemporaryRegisterAccountActivity.class);
        // The registration screen is told it came from the start screen.
        assertEquals("RegisterAccountActivity", registration.getIntent().getStringExtra("callerAcitvityExtrasKey"));
    }

    @Test
    public void staticScreensShowTheirTextAndGoBack() throws Exception {
        // Each row pairs a static screen with the top screen its back button must start.
        Object[][] screens = {
                {RecycleDoneConsolidateActivity.class, RecycleTopActivity.class},
                {CirculationDoneConsolidateActivity.class, CirculationTopActivity.class},
                {CirculationRegisterPointActivity.class, CirculationTopActivity.class},
        };
        for (Object[] row : screens) {
            Activity screen = Flow.open((Class<? extends Activity>) row[0]);
            assertNotNull(((TextView) screen.findViewById(R.id.contents_text)).getText());
            // The contents text must be non-empty, not merely present.
            assertTrue(((TextView) screen.findViewById(R.id.contents_text)).getText().length() > 0);
            Flow.click(screen, R.id.back);
            // The back target is checked through the started intent and then opened.
            Flow.follow((Class<? extends Activity>) row[1]);
        }
    }
}
