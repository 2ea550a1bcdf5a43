package com.gallator.workspace.views.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.appcompat.widget.SearchView;

import com.gallator.workspace.BackendCalls;
import com.gallator.workspace.Host;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Comments on tickets (jobs 38, 39): Cara files Site Incident requests, which Ben reviews.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        Host.startBackend();
    }

    private void signIn(String user) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("USER_EMAIL", user + "@example.com").putString("USER_PASSWORD", user + "-pass")
                .putBoolean("AUTO_LOGIN", true).apply();
        host = new Host();
        host.launch();
        assertTrue(host.runUntil(() -> host.top() instanceof HomeActivity, 15_000));
    }

    /**
     * Ben opens his task as the task list opens it and comments from its message button; Cara
     * reads the comment.
     */
    @Test
    public void aCommentFromTheTicketReachesTheThread() throws Exception {
        String ticketId = BackendCalls.submitIncident("cara", "Broken fence");
        signIn("ben");
        JsonObject ticket = BackendCalls.call("ben", "GET", "api/v2/board/tickets/" + ticketId, null).getAsJsonObject();
        Intent task = new Intent(host.top(), ApprovalDetailsActivity.class)
                .putExtra("APPROVAL_TICKET_ID", ticketId)
                .putExtra("APPROVAL_TICKET_SOURCE_ID", ticket.get("sourceId").getAsString())
                .putExtra("APPROVAL_TICKET_CURRENT_STATUS_ID", ticket.getAsJsonObject("status").get("id").getAsString())
                .putExtra("APPROVAL_TICKET_CURRENT_STATUS_NAME", ticket.getAsJsonObject("status").get("name").getAsString())
                .putExtra("APPROVAL_TICKET_CURRENT_STATUS", ticket.get("schemaValues").getAsString())
                .putExtra("APPROVAL_TICKET_CODE", ticket.get("ticketCode").getAsString());
        host.top().startActivityForResult(task, 3000);
        await("ticketSubject: Broken fence");
        tap("message_button");
        await("chat_subject: Broken fence");
        host.type(host.find("inputMessage"), "Who repairs it?");
        tap("sendButton");
        await("message_body: Who repairs it?");
        assertTrue(BackendCalls.call("cara", "GET", "api/v1/ddm/tickets/" + ticketId + "/comments", null).toString()
                .contains("\"remarks\":\"Who repairs it?\""));
    }

    /**
     * Cara's commented tickets are listed with their latest comment, filtered by subject, and a
     * row opens its thread.
     */
    @Test
    public void theCommentedTicketsAreListedAndOpenTheirThread() throws Exception {
        for (String subject : new String[] {"Leaking roof", "Dark stairwell"}) {
            BackendCalls.call("ben", "POST", "api/v1/ddm/tickets/" + BackendCalls.submitIncident("cara", subject) + "/comments",
                    "{\"remarks\":\"Seen: " + subject + "\"}");
        }
        signIn("cara");
        host.top().startActivity(new Intent(host.top(), ChatListActivity.class));
        await("subject_chat: Dark stairwell");
        ((SearchView) host.find("messageSearchView")).setQuery("roof", false);
        assertTrue(host.runUntil(() -> !host.texts().contains("subject_chat: Dark stairwell"), 5_000));
        tap("Leaking roof");
        await("message_body: Seen: Leaking roof");
        assertTrue(host.top() instanceof ChatActivity);
    }

    private void await(String text) throws InterruptedException {
        assertTrue(text + " in " + host.texts(), host.runUntil(() -> host.texts().contains(text), 15_000));
    }

    private void tap(String nameOrText) throws InterruptedException {
        assertTrue(nameOrText, host.runUntil(() -> host.find(nameOrText) != null, 15_000));
        host.click(host.find(nameOrText));
        host.tick();
    }
}
