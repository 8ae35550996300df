package jp.pridetor.matecapp;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** A1: Splash inits the push SDK, checks for an update, then logs in automatically. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void server() throws Exception {
        StandIn.fresh();
    }

    @Test
    public void firstStartOpensTheStartScreen() throws Exception {
        assertEquals(RegisterAccountActivity.class.getName(), Flow.start().getComponent().getClassName());
    }

    @Test
    public void storedAccountLogsInAutomatically() throws Exception {
        Flow.signIn("hanako@example.com", "hanako-pass");
        assertEquals(HomeActivity.class.getName(), Flow.start().getComponent().getClassName());
    }
}
