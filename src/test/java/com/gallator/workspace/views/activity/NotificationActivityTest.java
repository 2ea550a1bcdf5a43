/*
 * Checks in-app notifications end to end. With "ben" signed in, "cara" files an incident through
 * the backend and the notification screen is started by hand. Tapping the entry must open
 * ApprovalDetailsActivity on that ticket with its approve button. The backend's notification list
 * for "ben" must then mark exactly that ticket as seen.
 */
package com.gallator.workspace.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.gallator.workspace.Host;
import com.gallator.workspace.Tickets;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * In-app notifications: the backend tells Ben of the Site Incident request Cara filed for
 * his review.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationActivityTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        Host.startBackend();
        host = Tickets.home("ben");
    }

    @Test
    public void aNotificationIsMarkedSeenAndOpensItsTicket() throws Exception {
        String ticketId = Tickets.submitIncident("cara", "Loose cable");
        host.top().startActivity(new Intent(host.top(), NotificationActivity.class));
        Tickets.see(host, "notif_subject: Loose cable");
        host.click(host.find("Loose cable"));
        assertTrue(host.runUntil(() -> host.top() instanceof ApprovalDetailsActivity
                && host.texts().contains("ticketSubject: Loose cable") && host.texts().contains("approve_button: Approve"), 15_000));
        // Joins the isSeen value of every entry for this ticket, so "true" proves there is exactly
        // one such entry and that it is seen; two entries would give "truetrue" and none an empty
        // string.
        String seen = "";
        for (JsonElement notification : Tickets.call("ben", "GET", "api/v2/board/notification?pageNo=1", null)
                .getAsJsonObject().getAsJsonArray("results")) {
            JsonObject item = notification.getAsJsonObject();
            seen += ticketId.equals(item.get("ticketId").getAsString()) ? item.get("isSeen").getAsString() : "";
        }
        assertEquals("true", seen);
    }
}
