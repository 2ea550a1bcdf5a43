package com.gallator.workspace.views.activity;

import static org.junit.Assert.assertTrue;

import com.gallator.workspace.Host;
import com.gallator.workspace.Tickets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launched as Android's launcher does, against the replacement backend.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.startBackend();
    }

    @Test
    public void withNoStoredLogInTheStartEndsOnTheLogInScreen() throws Exception {
        Host host = new Host();
        host.launch();
        assertTrue(host.runUntil(() -> host.top() instanceof LogInActivity, 10_000));
    }

    /**
     * An earlier paid log-in with remember-me leaves the e-mail and password in the default
     * preferences; the next start logs in with them and shows home, greeting the user.
     */
    @Test
    public void aRememberedLogInGoesStraightToHomeGreetingTheUser() throws Exception {
        Tickets.remember("anna");
        Host host = new Host();
        host.launch();
        assertTrue(host.runUntil(() -> host.top() instanceof HomeActivity
                && host.texts().contains("greetings_label: Good day, Anna"), 15_000));
    }
}
