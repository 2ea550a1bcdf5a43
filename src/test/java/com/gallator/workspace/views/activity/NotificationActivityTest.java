package com.gallator.workspace.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.gallator.workspace.BackendCalls;
import com.gallator.workspace.Host;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * In-app notifications (job 40): the backend tells Ben of the Site Incident request Cara filed for
 * his review.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        Host.startBackend();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("USER_EMAIL", "ben@example.com").putString("USER_PASSWORD", "ben-pass")
                .putBoolean("AUTO_LOGIN", true).apply();
        host = new Host();
        host.launch();
        assertTrue(host.runUntil(() -> host.top() instanceof HomeActivity, 15_000));
    }

    @Test
    public void aNotificationIsMarkedSeenAndOpensItsTicket() throws Exception {
        String ticketId = BackendCalls.submitIncident("cara", "Loose cable");
        host.top().startActivity(new Intent(host.top(), NotificationActivity.class));
        assertTrue(host.runUntil(() -> host.texts().contains("notif_subject: Loose cable"), 15_000));
        host.click(host.find("Loose cable"));
        assertTrue(host.runUntil(() -> host.top() instanceof ApprovalDetailsActivity
                && host.texts().contains("ticketSubject: Loose cable") && host.texts().contains("approve_button: Approve"), 15_000));
        String seen = "";
        for (JsonElement notification : BackendCalls.call("ben", "GET", "api/v2/board/notification?pageNo=1", null)
                .getAsJsonObject().getAsJsonArray("results")) {
            JsonObject item = notification.getAsJsonObject();
            seen += ticketId.equals(item.get("ticketId").getAsString()) ? item.get("isSeen").getAsString() : "";
        }
        assertEquals("true", seen);
    }
}
