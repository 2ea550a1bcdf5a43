/*
 * Drives the approval details screen against the test backend. Each test seeds its tickets through
 * Tickets, signs a user in to home and opens the ticket as the task lists do. It then taps buttons
 * by id or visible text, and reads the ticket back from the backend to check its status, assignees
 * and stored details. Nothing is shared between tests but the backend started in setUp, so every
 * test creates the tickets it acts on, and any earlier lane steps are done through the API before
 * the screen is opened.
 */
package com.gallator.workspace.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.gallator.workspace.Host;
import com.gallator.workspace.Tickets;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A task opened as the task lists open it: Anna's request, in Ben's lane.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalDetailsActivityTest {

    /**
     * Runs before every test, because every test calls the backend through Tickets and Host,
     * starting with the ticket it creates.
     */
    @Before
    public void setUp() throws Exception {
        Host.startBackend();
    }

    @Test
    public void aTaskShowsTheRequestAndItsFormValues() throws Exception {
        // The subject given here is the text later expected under ticketSubject.
        JsonObject ticket = Tickets.leave("Flu");
        // The returned Host is the one every later tap, find and check in this test acts on.
        Host host = Tickets.home("ben");
        // The false flag is what the approver's tasks use here; the requester opening her own
        // returned ticket passes true at the end of this class.
        Tickets.open(host, ticket, false);
        for (String line : new String[] {"userName: Anna Berg", "ticketSubject: Flu", "Sick", "Mar 02, 2026", "approve_button: Approve"}) {
            Tickets.see(host, line);
        }
        // The approver's view has no draft button, so find returns null rather than a view.
        assertNull(host.find("submit_draft_button"));
    }

    /**
     * Ben approves last in the parallel finance lane; the ordering lane lets him choose who takes it.
     */
    @Test
    public void approvingIntoTheOrderingLaneAssignsTheOneChosen() throws Exception {
        // Arguments are the requester, the board source, the subject and the form details as JSON;
        // requestedFor is sent empty.
        JsonObject ticket = Tickets.create("anna", "brd-purchase", "Laptops",
                "{\"supplier\":\"Acme\",\"requestedFor\":\"\",\"budget\":\"1200\"}");
        // The other approval in the lane goes straight to the approve endpoint, so the only step
        // that passes through the screen is the one under test.
        Tickets.call("cara", "PUT", "api/v2/board/TicketSources/brd-purchase/tickets/" + ticket.get("id").getAsString() + "/approve", "{}");
        Host host = Tickets.home("ben");
        Tickets.open(host, ticket, false);
        // Approve, then the confirm dialog's positive button, then the assignee picked by the name
        // the list shows.
        Tickets.tap(host, "approve_button");
        Tickets.tap(host, "msgboxPosBtn");
        Tickets.tap(host, "Anna Berg");
        Tickets.see(host, "toastTitleMessage: Ticket has been approved");
        // Read back from the backend as the requester, after the toast shows the call has
        // finished.
        ticket = Tickets.ticket("anna", ticket.get("id").getAsString());
        assertEquals("Ordering", ticket.getAsJsonObject("status").get("name").getAsString());
        // Exactly one assignee, so the tap picked a single person and added nobody else.
        assertEquals(1, ticket.getAsJsonArray("assignedTo").size());
        assertEquals("idn-anna", ticket.getAsJsonArray("assignedTo").get(0).getAsJsonObject().get("employeeId").getAsString());
    }

    /**
     * Reject closes the ticket; reject-and-review to "Create" sends it back to Anna.
     */
    @Test
    public void rejectClosesAndRejectAndReviewReturnsToTheRequester() throws Exception {
        // Two separate tickets, so the reject and the reject-and-review each act on a fresh one.
        JsonObject rejected = Tickets.leave("Long weekend");
        JsonObject returned = Tickets.leave("Short week");
        Host host = Tickets.home("ben");
        Tickets.open(host, rejected, false);
        Tickets.tap(host, "reject_button");
        Tickets.tap(host, "msgboxPosBtn");
        Tickets.see(host, "toastTitleMessage: Ticket has been rejected");
        // Back leaves the first ticket's screen before the second is opened.
        host.back();
        Tickets.open(host, returned, false);
        Tickets.tap(host, "reject_review_button");
        Tickets.tap(host, "msgboxPosBtn");
        // "Create" is tapped by its visible text as the step the ticket is sent back to.
        Tickets.tap(host, "Create");
        Tickets.see(host, "toastTitleMessage: Ticket has been returned for review");

        rejected = Tickets.mine("anna", "Long weekend");
        assertEquals("Done", rejected.getAsJsonObject("status").get("name").getAsString());
        // getAsString also turns a numeric 2 in the JSON into "2", so the check holds for either
        // form.
        assertEquals("2", rejected.get("ticketApprovalStatus").getAsString());
        returned = Tickets.mine("anna", "Short week");
        assertEquals(4, returned.get("monitoredState").getAsInt());
        assertEquals("idn-anna", returned.getAsJsonArray("assignedTo").get(0).getAsJsonObject().get("employeeId").getAsString());
    }

    /**
     * Ben's note, typed in the editor, shows in the details and is sent with his approval.
     */
    @Test
    public void anEditedFormIsSentWithTheApproval() throws Exception {
        JsonObject ticket = Tickets.leave("Move house");
        Host host = Tickets.home("ben");
        Tickets.open(host, ticket, false);
        // runUntil polls for up to 10000 ms, until the editor is on top and has its submit button,
        // because its fields are read next.
        Tickets.tap(host, "edit_button");
        assertTrue(host.runUntil(() -> host.top() instanceof RequestActivity && host.find("submit_button") != null, 10_000));
        List<EditText> fields = Tickets.fields(host);
        // The last EditText is taken as the note, so this depends on the note being the form's
        // final text field.
        host.type(fields.get(fields.size() - 1), "Good luck");
        Tickets.tap(host, "submit_button");
        Tickets.tap(host, "msgboxPosBtn");
        // The note must show on the details screen before the approval is sent from it.
        assertTrue(host.runUntil(() -> host.top() instanceof ApprovalDetailsActivity && host.find("Good luck") != null, 10_000));
        Tickets.tap(host, "approve_button");
        Tickets.tap(host, "msgboxPosBtn");
        Tickets.see(host, "toastTitleMessage: Ticket has been approved");
        ticket = Tickets.mine("anna", "Move house");
        // One approval moves this leave request on to the "HR Approval" step.
        assertEquals("HR Approval", ticket.getAsJsonObject("status").get("name").getAsString());
        // details is stored as a JSON string, so it is parsed again to read reviewNote.
        assertEquals("Good luck", JsonParser.parseString(ticket.get("details").getAsString()).getAsJsonObject().get("reviewNote").getAsString());
    }

    /**
     * Anna's Equipment Check request, sent with nothing picked in its process grid and returned to
     * her, opens in the editor.
     */
    @Test
    public void aReturnedRequestWithAnEmptyProcessGridOpensForEditing() throws Exception {
        // The details give only site and units, leaving the process grid with nothing picked.
        String id = Tickets.create("anna", "brd-check", "Pump room check", "{\"site\":\"Pump room\",\"units\":\"1\"}")
                .get("id").getAsString();
        // The approver returns the ticket to its requester through the API before she signs in.
        Tickets.call("ben", "PUT", "api/v2/board/TicketSources/brd-check/tickets/" + id + "/back-to-user", "{}");
        Host host = Tickets.home("anna");
        // The ticket is fetched again so the screen opens with its returned state; true is the
        // requester's own-ticket flag.
        Tickets.open(host, Tickets.ticket("anna", id), true);
        Tickets.tap(host, "edit_button");
        assertTrue(host.runUntil(() -> host.top() instanceof RequestActivity && host.find("submit_button") != null, 10_000));
        // The site value shows in the editor's input in square brackets.
        Tickets.see(host, "input: [Pump room]");
    }
}
