/*
 * Drives the log-in screen against the backend started in setUp, which lives as long as the JVM
 * and so keeps what each test changes on it. Every test launches the app with nothing remembered,
 * waits for LogInActivity, types credentials and follows one outcome: the unpaid-tenant refusal,
 * the wrong-password message, a paid log-in reaching home, the terms dialog, or the
 * forgotten-password mail. Billing is a predicate held by the shared backend. Tests that turn it
 * on leave it to tearDown to turn it back to refusing every tenant, which is the state the other
 * tests assume.
 */
package com.gallator.workspace.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.gallator.workspace.Host;
import com.gallator.workspace.Tickets;
import com.gallator.workspace.service.api.APIHelper;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Logging in through the terms and the subscription check, and the reset link for a
 * forgotten password, on the screen the start ends on when nothing is remembered.
 */
@RunWith(RobolectricTestRunner.class)
public class LogInActivityTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        Host.startBackend();
        host = new Host();
        host.launch();
        // Each test starts from this screen, so a failure here means the launch did not end on
        // log-in within ten seconds.
        assertTrue(host.runUntil(() -> host.top() instanceof LogInActivity, 10_000));
    }

    @After
    public void tearDown() {
        // Puts billing back to refusing every tenant, so the refusal and terms tests see an unpaid
        // tenant whatever ran before them.
        Host.backend().setBilling(tenantId -> false);
    }

    /**
     * Only fills the two fields and taps the button, without waiting for the response, so callers
     * wait on the outcome they expect.
     */
    private void logIn(String email, String password) throws InterruptedException {
        host.type(Tickets.find(host, "email"), email);
        host.type(Tickets.find(host, "password"), password);
        Tickets.tap(host, "Log in");
    }

    @Test
    public void anUnpaidTenantIsRefusedAndNothingIsRemembered() throws Exception {
        // Remember-me is ticked so that the check below shows a refused log-in stores no password
        // even when asked to keep it.
        Tickets.tap(host, "checkboxRememberMe");
        logIn("anna@example.com", "anna-pass");
        Tickets.see(host, "alertTitle: You're no longer subscribed");
        assertTrue(host.top() instanceof LogInActivity);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(host.top()).contains("USER_PASSWORD"));
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheAttemptsLeft() throws Exception {
        logIn("anna@example.com", "wrong-pass");
        Tickets.see(host, "msgboxTitleMessage: Invalid Email Address/Password.");
        Tickets.see(host, "msgboxSubTitleMessage: After 2 more attempts, your account will be temporarily locked for 10 minutes");
        assertTrue(host.top() instanceof LogInActivity);
    }

    @Test
    public void aPaidLogInWithRememberMeReachesHomeAndRemembersTheCredentials() throws Exception {
        // Switched on only for this test; tearDown switches it off again.
        Host.backend().setBilling(tenantId -> true);
        Tickets.tap(host, "checkboxRememberMe");
        logIn("anna@example.com", "anna-pass");
        assertTrue(host.runUntil(() -> host.top() instanceof HomeActivity
                && host.texts().contains("greetings_label: Good day, Anna"), 15_000));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("anna@example.com", prefs.getString("USER_EMAIL", null));
        assertEquals("anna-pass", prefs.getString("USER_PASSWORD", null));
    }

    /**
     * With no deployment notice served at all, the log-in still goes on to home.
     */
    @Test
    public void aPaidLogInWithNoDeploymentNoticeReachesHome() throws Exception {
        Host.backend().setBilling(tenantId -> true);
        // The notices are copied before clearing because the shared list itself is emptied; the
        // finally block restores them from the copy so later tests still see them.
        List<JsonObject> notices = new ArrayList<>(Host.backend().getNotices());
        Host.backend().getNotices().clear();
        try {
            logIn("anna@example.com", "anna-pass");
            assertTrue(host.runUntil(() -> host.top() instanceof HomeActivity
                    && host.texts().contains("greetings_label: Good day, Anna"), 15_000));
        } finally {
            Host.backend().getNotices().addAll(notices);
        }
    }

    /**
     * Cara, seeded without the terms accepted, accepts them; the server keeps the acceptance and the
     * log-in goes on to the subscription check.
     */
    @Test
    public void theTermsAcceptedOnTheFirstLogInAreKeptByTheServer() throws Exception {
        logIn("cara@example.com", "cara-pass");
        Tickets.see(host, "alertTitle: Terms and Agreements");
        assertFalse(host.find("acceptTermsBtn").isClickable()); // a touch on it does nothing before "I agree"
        Tickets.tap(host, "agree_checkbox");
        Tickets.tap(host, "acceptTermsBtn");
        // Billing is still refusing here, so the subscription alert proves the log-in went on past
        // the terms once they were accepted.
        Tickets.see(host, "alertTitle: You're no longer subscribed");
        // Asks the backend through the app's own API client, so the acceptance is read from the
        // server and not from the screen.
        assertTrue(APIHelper.getAPIService().checkAcceptTerms().execute().body());
    }

    @Test
    public void aForgottenPasswordSendsTheResetMail() throws Exception {
        Tickets.tap(host, "Forgot password?");
        host.type(Tickets.find(host, "forgot_password_email_text_input"), "ben@example.com");
        Tickets.tap(host, "forgot_password_posBtn");
        Tickets.see(host, "toastTitleMessage: Email sent! Check your email to reset your password.");
    }
}
