/*
 * Checks that ReBooter.reBoot finishes the current activity, starts the next one again in a
 * cleared new task, and then exits the process with status 0. The first test installs a
 * SecurityManager that turns System.exit into a SecurityException, so the exit can be observed
 * without ending the test JVM. Without a next activity the second test expects only the finish.
 */
package jp.co.calrotec.framework.ReBooter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReBooterTest {
    @Test
    public void relaunchesInClearedTaskThenExits() {
        Activity current = Robolectric.buildActivity(Activity.class).setup().get();
        Activity next = Robolectric.buildActivity(Activity.class, new Intent().putExtra("k", "v")).setup().get();
        // Kept so the finally block can restore it; otherwise every later test in this JVM would
        // run under the exit-blocking manager.
        SecurityManager previous = System.getSecurityManager();
        // the test JVM must live: System.exit is turned into an exception
        System.setSecurityManager(new SecurityManager() {
            // Allows every other check, so that only exits are stopped.
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            new ReBooter().reBoot(current, next);
            // Reached only if reBoot returned without calling System.exit.
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
        // The exception cut reBoot short at the exit, so the finish and the start checked here
        // must have happened before it.
        assertTrue(current.isFinishing());
        Intent restart = shadowOf(next).getNextStartedActivity();
        // The restart must target the next activity and carry the extras of its intent.
        assertEquals(next.getComponentName(), restart.getComponent());
        assertEquals("v", restart.getStringExtra("k"));
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masks just these two flags, so the intent may set others as well.
        assertEquals(flags, restart.getFlags() & flags);
    }

    @Test
    public void withoutNextActivityOnlyFinishes() {
        Activity current = Robolectric.buildActivity(Activity.class).setup().get();
        // No SecurityManager is installed here, so reaching the asserts also shows that no exit
        // was called.
        new ReBooter().reBoot(current, null);
        assertTrue(current.isFinishing());
        assertEquals(null, shadowOf(current).getNextStartedActivity());
    }
}
