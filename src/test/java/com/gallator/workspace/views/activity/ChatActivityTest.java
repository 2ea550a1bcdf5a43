package com.gallator.workspace.views.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.widget.SearchView;

import com.gallator.workspace.Host;
import com.gallator.workspace.Tickets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Comments on tickets: Cara files Site Incident requests, which Ben reviews.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.startBackend();
    }

    /**
     * Ben opens his task as the task list opens it and comments from its message button; Cara
     * reads the comment.
     */
    @Test
    public void aCommentFromTheTicketReachesTheThread() throws Exception {
        String ticketId = Tickets.submitIncident("cara", "Broken fence");
        Host host = Tickets.home("ben");
        host.top().startActivityForResult(Tickets.detailsIntent(host.top(), Tickets.ticket("ben", ticketId), false), 3000);
        Tickets.see(host, "ticketSubject: Broken fence");
        Tickets.tap(host, "message_button");
        Tickets.see(host, "chat_subject: Broken fence");
        host.type(host.find("inputMessage"), "Who repairs it?");
        Tickets.tap(host, "sendButton");
        Tickets.see(host, "message_body: Who repairs it?");
        assertTrue(Tickets.call("cara", "GET", "api/v1/ddm/tickets/" + ticketId + "/comments", null).toString()
                .contains("\"remarks\":\"Who repairs it?\""));
    }

    /**
     * Cara's commented tickets are listed with their latest comment, filtered by subject, and a
     * row opens its thread.
     */
    @Test
    public void theCommentedTicketsAreListedAndOpenTheirThread() throws Exception {
        for (String subject : new String[] {"Leaking roof", "Dark stairwell"}) {
            Tickets.call("ben", "POST", "api/v1/ddm/tickets/" + Tickets.submitIncident("cara", subject) + "/comments",
                    "{\"remarks\":\"Seen: " + subject + "\"}");
        }
        Host host = Tickets.home("cara");
        host.top().startActivity(new Intent(host.top(), ChatListActivity.class));
        Tickets.see(host, "subject_chat: Dark stairwell");
        ((SearchView) host.find("messageSearchView")).setQuery("roof", false);
        assertTrue(host.runUntil(() -> !host.texts().contains("subject_chat: Dark stairwell"), 5_000));
        Tickets.tap(host, "Leaking roof");
        Tickets.see(host, "message_body: Seen: Leaking roof");
        assertTrue(host.top() instanceof ChatActivity);
    }
}
