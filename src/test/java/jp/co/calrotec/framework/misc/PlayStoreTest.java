package jp.co.calrotec.framework.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayStoreTest {
    @Test
    public void opensStoreAppPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Robolectric does not check whether activities exist by default, so the market intent is
        // recorded as started.
        PlayStore.gotoPlayStore(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=jp.pridetor.matecapp", intent.getDataString());
    }

    @Test
    public void opensBrowserPageWithoutStoreApp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String page = "https://play.google.com/store/apps/details?id=jp.pridetor.matecapp";
        // a phone with a browser and no store app
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Only the https page intent resolves, to this browser.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);

        PlayStore.gotoPlayStore(activity);
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
