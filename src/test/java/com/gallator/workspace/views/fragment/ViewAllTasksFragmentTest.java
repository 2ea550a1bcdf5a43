/*
 * Robolectric test that starts the backend before each case and creates a leave request and a
 * purchase request. It then opens another user's home on the tasks tab and checks that the tasks
 * list holds both requests. Choosing the by-workflow filter and the Human Resources category
 * leaves only the leave request.
 */
package com.gallator.workspace.views.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.gallator.workspace.Host;
import com.gallator.workspace.Tickets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * My tasks, from home's tasks tab: all of them, and those of one workflow category.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewAllTasksFragmentTest {

    @Before
    public void setUp() throws Exception {
        Host.startBackend();
    }

    @Test
    public void theTasksOfACategoryAreThoseOfItsWorkflows() throws Exception {
        Tickets.leave("Ski trip");
        Tickets.create("anna", "brd-purchase", "Skis", "{\"supplier\":\"Alpine\",\"requestedFor\":\"\",\"budget\":\"\"}");
        Host host = Tickets.home("ben");
        Tickets.tap(host, "navigation_tasks");
        assertNotNull(Tickets.row(host, "forApprovalTasksRecyclerView", "Ski trip"));
        assertNotNull(Tickets.row(host, "forApprovalTasksRecyclerView", "Skis"));
        Tickets.tap(host, "radioByWorkflow");
        Tickets.tap(host, "Human Resources");
        assertNotNull(Tickets.row(host, "forApprovalTasksRecyclerView", "Ski trip"));
        assertNull(Tickets.row(host, "forApprovalTasksRecyclerView", "Skis"));
        // The same two checks, repeated after the rotation, show the Human Resources choice still
        // holds and the list is not reset to all tasks.
        host.rotate();
        assertNotNull(Tickets.row(host, "forApprovalTasksRecyclerView", "Ski trip"));
        assertNull(Tickets.row(host, "forApprovalTasksRecyclerView", "Skis"));
    }
}
