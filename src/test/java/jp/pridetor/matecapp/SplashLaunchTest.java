/*
 * Checks the manifest's launcher entry. The package must have exactly one MAIN/LAUNCHER activity,
 * and it must be a SplashActivity, since asSubclass throws ClassCastException otherwise. Built
 * with the launcher Intent, that activity must inflate a layout holding the splash and
 * update-button views.
 */
package jp.pridetor.matecapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashLaunchTest {
    @Test
    public void launcherEntryStartsSplashWithItsLayout() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        // A second launcher entry, or none at all, fails here before any class lookup.
        assertEquals(1, found.size());
        Class<?> activity = Class.forName(found.get(0).activityInfo.name);
        SplashActivity splash = (SplashActivity) Robolectric.buildActivity(activity.asSubclass(SplashActivity.class), launcher).setup().get();
        assertNotNull(splash.findViewById(R.id.splash));
        assertNotNull(splash.findViewById(R.id.alert_should_goto_button));
    }
}
