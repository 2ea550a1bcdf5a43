/*
 * Walks the create-request flow from home: the add button, the workflow picked by its visible
 * name, then its form filled and submitted. The first test reads the new ticket back from the
 * backend to check its step, assignee and details. The second checks that submit is held back with
 * a snackbar while a required field is empty.
 */
package com.gallator.workspace.views.activity;

import static org.junit.Assert.assertEquals;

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
 * Creating a request: from home's add button, through the workflow list, to the form.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateRequestActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.startBackend();
    }

    @Test
    public void aLeaveRequestFilledInItsFormGoesToTheManagersLane() throws Exception {
        Host host = Tickets.home("anna");
        Tickets.tap(host, "addFAB");
        Tickets.tap(host, "Leave Request");
        Tickets.see(host, "submit_button: Submit");
        Tickets.see(host, "Annual"); // the workflow's form has loaded under the subject
        // subject, then the form: type, first day, last day, days...
        List<EditText> fields = Tickets.fields(host);
        host.type(fields.get(0), "Summer at the lake");
        Tickets.tap(host, "Annual");
        // Fields 1 and 2 open a date dialog, and button1 is its positive button, which accepts the
        // date it offers.
        for (int day = 1; day <= 2; day++) {
            host.click(fields.get(day));
            Tickets.tap(host, "button1");
        }
        host.type(fields.get(3), "3");
        Tickets.tap(host, "submit_button");
        Tickets.tap(host, "msgboxPosBtn");
        // The toast marks a finished submit, so the backend can be read next.
        Tickets.see(host, "toastTitleMessage: Request successfully submitted!");

        JsonObject ticket = Tickets.mine("anna", "Summer at the lake");
        assertEquals("Manager Review", ticket.getAsJsonObject("status").get("name").getAsString());
        assertEquals("idn-ben", ticket.getAsJsonArray("assignedTo").get(0).getAsJsonObject().get("employeeId").getAsString());
        JsonObject details = JsonParser.parseString(ticket.get("details").getAsString()).getAsJsonObject();
        // Tapping the "Annual" label stores the option's key, "annual".
        assertEquals("annual", details.get("leaveType").getAsString());
        assertEquals("3", details.get("days").getAsString());
    }

    @Test
    public void aSiteIncidentWithoutItsRequiredLocationIsHeldBack() throws Exception {
        Host host = Tickets.home("anna");
        Tickets.tap(host, "addFAB");
        Tickets.tap(host, "Site Incident");
        Tickets.see(host, "submit_button: Submit");
        // The asterisk in the placeholder marks Location as required; it is left empty here.
        Tickets.see(host, "input: (Location*)");
        Tickets.tap(host, "submit_button");
        Tickets.see(host, "snackbar_text: Fields with * are required");
    }
}
