/*
 * Two tests drive Anna's Leave Request form against a backend that is started before each test,
 * and each checks what the backend holds by finding the request again through Tickets.mine by its
 * subject. The first test saves a draft, reopens it from its details screen, fills the two date
 * fields and the days field, saves it again and submits it from the details screen, checking the
 * status at each step. The second test moves the JVM's default time zone west of UTC and checks
 * that a chosen date keeps its day when the draft is reopened and saved again.
 */
package com.gallator.workspace.views.activity;

import static org.junit.Assert.assertEquals;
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
import java.util.TimeZone;

/**
 * Drafts: saved from the form, updated from the draft's details, then submitted.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.startBackend();
    }

    @Test
    public void aDraftIsSavedUpdatedAndSubmitted() throws Exception {
        Host host = Tickets.home("anna");
        Tickets.tap(host, "addFAB");
        Tickets.tap(host, "Leave Request");
        Tickets.see(host, "submit_button: Submit");
        // The first field takes the subject, and Tickets.mine later finds the draft by this exact
        // text.
        host.type(Tickets.fields(host).get(0), "Dentist, maybe");
        Tickets.tap(host, "Sick");
        Tickets.tap(host, "draft_button");
        Tickets.tap(host, "msgboxPosBtn");
        Tickets.see(host, "toastTitleMessage: Request saved as draft.");
        JsonObject draft = Tickets.mine("anna", "Dentist, maybe");
        assertEquals("Draft", draft.getAsJsonObject("status").get("name").getAsString());
        // A draft is not assigned to anyone yet, so its assignedTo list stays empty until it is
        // submitted.
        assertEquals(0, draft.getAsJsonArray("assignedTo").size());

        Tickets.open(host, draft, true);
        Tickets.tap(host, "update_draft_button");
        // Seeing "Sick" again shows that the form was refilled from the saved draft, not opened
        // blank.
        assertTrue(host.runUntil(() -> host.top() instanceof RequestActivity && host.find("Sick") != null, 10_000));
        // The list is read once. Indexes 1 and 2 are the date fields, each opened by a click and
        // confirmed with button1, the dialog's positive button. Index 3 takes the number of days.
        List<EditText> fields = Tickets.fields(host);
        for (int day = 1; day <= 2; day++) {
            host.click(fields.get(day));
            Tickets.tap(host, "button1");
        }
        host.type(fields.get(3), "1");
        Tickets.tap(host, "draft_button");
        Tickets.tap(host, "msgboxPosBtn");
        Tickets.see(host, "toastTitleMessage: Draft updated successfully");
        // The form values are stored as a JSON string under "details", so that string is parsed
        // before "days" is read.
        assertEquals("1", JsonParser.parseString(Tickets.mine("anna", "Dentist, maybe").get("details").getAsString())
                .getAsJsonObject().get("days").getAsString());

        // Going back from the form returns to ApprovalDetailsActivity, which is the only place the
        // submit_draft_button is used here.
        host.back();
        assertTrue(host.runUntil(() -> host.top() instanceof ApprovalDetailsActivity, 10_000));
        Tickets.tap(host, "submit_draft_button");
        Tickets.tap(host, "msgboxPosBtn");
        Tickets.see(host, "toastTitleMessage: Request Submitted");
        // After submission the request leaves the Draft status and moves on to Manager Review.
        assertEquals("Manager Review", Tickets.mine("anna", "Dentist, maybe").getAsJsonObject("status").get("name").getAsString());
    }

    /**
     * A user west of UTC reopens a draft with a date: the field shows, and the draft keeps, the
     * day chosen.
     */
    @Test
    public void aDraftsDateKeepsItsDayWestOfUtc() throws Exception {
        // The default zone is JVM-wide, so it is saved here and restored in the finally block to
        // keep later tests in this JVM from running in New York time.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            Host host = Tickets.home("anna");
            Tickets.tap(host, "addFAB");
            Tickets.tap(host, "Leave Request");
            Tickets.see(host, "submit_button: Submit");
            host.type(Tickets.fields(host).get(0), "Day off");
            Tickets.tap(host, "Sick");
            host.click(Tickets.fields(host).get(1));
            Tickets.tap(host, "button1");
            // This is the day as shown before the first save; after reopening, the field must show
            // the same text.
            String day = Tickets.fields(host).get(1).getText().toString();
            Tickets.tap(host, "draft_button");
            Tickets.tap(host, "msgboxPosBtn");
            Tickets.see(host, "toastTitleMessage: Request saved as draft.");
            JsonObject draft = Tickets.mine("anna", "Day off");
            Tickets.open(host, draft, true);
            Tickets.tap(host, "update_draft_button");
            assertTrue(host.runUntil(() -> host.top() instanceof RequestActivity && host.find("Sick") != null, 10_000));
            assertEquals(day, Tickets.fields(host).get(1).getText().toString());
            Tickets.tap(host, "draft_button");
            Tickets.tap(host, "msgboxPosBtn");
            Tickets.see(host, "toastTitleMessage: Draft updated successfully");
            // The draft object was read before the update, so it still holds the startDate of the
            // first save; equal elements mean the resave did not move the date.
            assertEquals(JsonParser.parseString(draft.get("details").getAsString()).getAsJsonObject().get("startDate"),
                    JsonParser.parseString(Tickets.mine("anna", "Day off").get("details").getAsString()).getAsJsonObject().get("startDate"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
