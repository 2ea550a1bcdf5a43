package com.gallator.workspace.views.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gallator.workspace.Host;
import com.gallator.workspace.Tickets;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * My requests by status, from home's cases tab; a returned one is resubmitted from there.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewAllCasesFragmentTest {

    @Before
    public void setUp() throws Exception {
        Host.startBackend();
    }

    @Test
    public void aReturnedRequestIsListedApartAndResubmittedFromThere() throws Exception {
        Tickets.leave("Conference");
        JsonObject returned = Tickets.leave("Half day");
        Tickets.call("ben", "PUT", "api/v2/board/TicketSources/brd-leave/tickets/" + returned.get("id").getAsString() + "/back-to-user", "{}");
        Host host = Tickets.home("anna");
        Tickets.tap(host, "navigation_cases");
        Tickets.tap(host, "For Approval");
        assertNotNull(Tickets.row(host, "forApprovalMyRequestsRecyclerView", "Conference"));
        assertNull(Tickets.row(host, "forApprovalMyRequestsRecyclerView", "Half day"));
        Tickets.tap(host, "Returned Requests");
        host.click(Tickets.row(host, "returnedRequestsRecyclerView", "Half day"));
        Tickets.tap(host, "Resubmit");
        Tickets.tap(host, "msgboxPosBtn");
        Tickets.see(host, "toastTitleMessage: Request Submitted");
        returned = Tickets.mine("anna", "Half day");
        assertEquals("Manager Review", returned.getAsJsonObject("status").get("name").getAsString());
        assertEquals(0, returned.get("monitoredState").getAsInt());
    }

    /**
     * A tab's list that was paged to its end and then left for a far tab shows all its requests
     * again when the tab is shown again, from the first page on.
     */
    @Test
    public void aListShownAgainStartsAtItsFirstPage() throws Exception {
        for (int i = 1; i <= 11; i++) {
            Tickets.leave("Trip " + i);
        }
        Host host = Tickets.home("anna");
        Tickets.tap(host, "navigation_cases");
        Tickets.tap(host, "For Approval");
        assertNull(Tickets.row(host, "forApprovalMyRequestsRecyclerView", "No such trip")); // loads every page
        Tickets.tap(host, "Returned Requests");
        assertTrue(host.runUntil(() -> host.find("forApprovalMyRequestsRecyclerView") == null, 5_000)); // its page is gone
        Tickets.tap(host, "For Approval");
        for (int i = 1; i <= 11; i++) {
            assertNotNull("Trip " + i, Tickets.row(host, "forApprovalMyRequestsRecyclerView", "Trip " + i));
        }
    }
}
