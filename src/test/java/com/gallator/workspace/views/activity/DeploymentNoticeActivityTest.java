/*
 * Checks that when the backend serves a deployment notice with status 2, launching the app with a
 * remembered log-in stops on DeploymentNoticeActivity showing the notice's message, and that its
 * continue button then leads on to HomeActivity.
 */
package com.gallator.workspace.views.activity;

import static org.junit.Assert.assertTrue;

import com.gallator.workspace.Host;
import com.gallator.workspace.Tickets;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A deployment notice in force (status 2) is read before entering.
 */
@RunWith(RobolectricTestRunner.class)
public class DeploymentNoticeActivityTest {

    @Test
    public void aNoticeInForceIsShownBeforeHomeAndContinueGoesOn() throws Exception {
        Host.startBackend();
        JsonObject notice = new JsonObject();
        notice.addProperty("id", "notice-2");
        notice.addProperty("status", 2);
        notice.addProperty("message", "The server is being updated.");
        // The notice is inserted at the front of the backend's shared notice list, which outlives
        // this test, so the finally block takes the same object out again even when an assertion
        // fails.
        Host.backend().getNotices().add(0, notice);
        try {
            Tickets.remember("anna");
            Host host = new Host();
            host.launch();
            assertTrue(host.runUntil(() -> host.top() instanceof DeploymentNoticeActivity
                    && host.texts().contains("message: The server is being updated."), 15_000));
            host.click(host.find("continueBtn"));
            assertTrue(host.runUntil(() -> host.top() instanceof HomeActivity, 10_000));
        } finally {
            Host.backend().getNotices().remove(notice);
        }
    }
}
