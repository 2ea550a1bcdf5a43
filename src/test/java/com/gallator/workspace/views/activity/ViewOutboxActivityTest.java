/*
 * These tests drive Cara's offline work against a backend that is started before each test. They
 * keep the Site Incident form on the device, queue requests into the outbox while disconnected,
 * edit them there, and send them one at a time, all together, or through a background worker when
 * the connection returns. They also cover a swipe-delete after a search and the offline banner.
 * State is shared through the app's Room database, which the helpers read through
 * Tickets.offTheMainThread, and through the host's connectivity, which setConnected switches.
 * queueOffline always keeps the form first and leaves the host disconnected, and each test that
 * sends something reconnects before it does.
 */
package com.gallator.workspace.views.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.EditText;

import com.gallator.workspace.Host;
import com.gallator.workspace.Tickets;
import com.gallator.workspace.database.entity.RequestDetailEntity;
import com.gallator.workspace.database.room.SteerDatabase;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Offline work: Cara keeps the Site Incident form on the device, files requests
 * into the outbox while offline and sends them when the connection is back.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewOutboxActivityTest {

    /**
     * The banner is compared as a whole "id: text" line against host.texts(), so any change to its
     * wording breaks every check that uses it.
     */
    private static final String OFFLINE = "outboxStatus: You are offline. Queued items will be sent when you are back online.";

    private Host host;

    /**
     * The app's database outlives a test in this JVM: the outbox and the kept forms start empty.
     */
    @Before
    public void setUp() throws Exception {
        Host.startBackend();
        // Room refuses queries on the main thread by default, so the cleanup runs off it. The
        // lambda returns null only because offTheMainThread expects a result.
        Tickets.offTheMainThread(() -> {
            SteerDatabase database = SteerDatabase.getDatabase(RuntimeEnvironment.getApplication());
            // This removes the kept form by its id, then deletes each of Cara's queued requests
            // one by one using the user id idn-cara.
            database.formEntityDao().deleteFormWithId("form-incident");
            for (RequestDetailEntity request : database.requestDetailDao().getAllOfflineRequestDetails("idn-cara")) {
                database.requestDetailDao().deleteRequestDetail(request.getId());
            }
            return null;
        });
        // Home is opened only after the cleanup, so every screen starts from the emptied tables.
        host = Tickets.home("cara");
    }

    @Test
    public void aFormIsKeptOnTheDeviceAndRemoved() throws Exception {
        keepIncidentForm();
        // The form is stored asynchronously, so the check polls for up to five seconds instead of
        // reading once.
        assertTrue(host.runUntil(() -> storedForm(), 5_000));
        // Once the form is kept, the same downloadBtn removes it, after the Yes confirmation.
        Tickets.tap(host, "downloadBtn");
        Tickets.tap(host, "Yes");
        Tickets.see(host, "toastTitleMessage: Form deleted");
        assertTrue(host.runUntil(() -> !storedForm(), 5_000));
    }

    /**
     * The request waits in the outbox, its form cannot be removed meanwhile, it is
     * edited there and, back online, sent.
     */
    @Test
    public void aRequestMadeOfflineWaitsInTheOutboxAndIsSentFromThere() throws Exception {
        queueOffline("Broken gate");
        open(CreateRequestActivity.class);
        Tickets.tap(host, "Site Incident");
        Tickets.tap(host, "downloadBtn");
        Tickets.tap(host, "Yes");
        // Deleting is refused while any queued request still uses this form.
        Tickets.see(host, "toastTitleMessage: Cannot delete. There are pending requests under this form");
        host.back();

        open(ViewOutboxActivity.class);
        // queueOffline left the host disconnected, so the banner must show here.
        Tickets.see(host, OFFLINE);
        Tickets.tap(host, "Broken gate");
        Tickets.tap(host, "edit_button");
        // The edit replaces the Location "Gate 3" typed by queueOffline, which is why the list
        // shows "Gate 4" after going back.
        type(field("Location*"), "Gate 4");
        Tickets.tap(host, "submit_button");
        Tickets.tap(host, "Yes");
        Tickets.see(host, "toastTitleMessage: Request updated.");
        host.back();
        Tickets.see(host, "Gate 4");
        // The host reconnects only after the edit, so the edit is made against the outbox copy and
        // the approve button is what sends it.
        host.setConnected(true);
        Tickets.tap(host, "approve_button");
        Tickets.tap(host, "Yes");
        Tickets.see(host, "toastTitleMessage: Request successfully sent.");
        JsonObject sent = sentCase("Broken gate");
        // The details are a JSON string, and the quoted "Gate 4" in them shows that the edited
        // value, not the queued one, reached the backend.
        assertTrue(sent.toString(), sent.get("details").getAsString().contains("\"Gate 4\""));
        host.back();
        assertTrue(host.runUntil(() -> host.top() instanceof ViewOutboxActivity
                && !host.texts().contains("ticket_subject: Broken gate"), 5_000));
    }

    @Test
    public void sendAllSubmitsTheOutbox() throws Exception {
        queueOffline("Flooded cellar");
        // Connecting before the outbox opens means send-all runs online from the start.
        host.setConnected(true);
        open(ViewOutboxActivity.class);
        Tickets.tap(host, "send_all_button");
        Tickets.tap(host, "Yes");
        // The count in the toast matches the single request queued just before.
        Tickets.see(host, "toastTitleMessage: 1 Tickets Submitted.");
        sentCase("Flooded cellar");
        // Removal from the database can lag behind the toast, so the check polls.
        assertTrue(host.runUntil(() -> queued() == 0, 5_000));
    }

    /**
     * A request sent from its detail screen leaves the outbox, so a later send-all sends nothing.
     */
    @Test
    public void aRequestSentFromItsDetailScreenIsNotSentAgainBySendAll() throws Exception {
        queueOffline("Leaking roof");
        host.setConnected(true);
        open(ViewOutboxActivity.class);
        Tickets.tap(host, "Leaking roof");
        Tickets.tap(host, "approve_button");
        Tickets.tap(host, "Yes");
        Tickets.see(host, "toastTitleMessage: Request successfully sent.");
        host.back();
        // The queue must be empty before send-all is tried, so the "Nothing to submit" message can
        // only come from the detail-screen send already having removed the request.
        assertTrue(host.runUntil(() -> host.top() instanceof ViewOutboxActivity && queued() == 0, 5_000));
        Tickets.tap(host, "send_all_button");
        Tickets.tap(host, "Yes");
        Tickets.see(host, "toastTitleMessage: Nothing to submit");
    }

    /**
     * With automatic submission on, the returning connection offers to send the
     * outbox, and a worker sends each request and takes it out of the outbox.
     */
    @Test
    public void theReturningConnectionSendsTheOutboxInTheBackground() throws Exception {
        queueOffline("Broken window");
        open(ViewOutboxActivity.class);
        Tickets.tap(host, "outbox_settings_button");
        // Two backs leave the settings and the outbox, so the connection prompt is expected on the
        // screen below them.
        Tickets.tap(host, "recordsSwitch");
        host.back();
        host.back();
        host.setConnected(true);
        Tickets.see(host, "msgboxTitleMessage: Connection Available");
        Tickets.tap(host, "Yes");
        // The worker reports through a notification, which notified finds by its exact text.
        assertTrue(host.runUntil(() -> notified("Ticket Submitted Successfully"), 10_000));
        sentCase("Broken window");
        assertTrue(host.runUntil(() -> queued() == 0, 5_000));
    }

    /**
     * After a search narrows the list, the row swiped away is the request deleted.
     */
    @Test
    public void aRequestSwipedAwayAfterASearchIsTheOneDeleted() throws Exception {
        queueOffline("Gas smell kitchen", "Flickering light");
        open(ViewOutboxActivity.class);
        Tickets.see(host, "ticket_subject: Gas smell kitchen");
        Tickets.tap(host, "search_button");
        host.type(Tickets.find(host, "search_src_text"), "light");
        // The test waits until the other row has gone before swiping, so the swipe lands on the
        // filtered list.
        assertTrue(host.runUntil(() -> !host.texts().contains("ticket_subject: Gas smell kitchen"), 5_000));
        host.swipeLeft(host.find("Flickering light"));
        Tickets.tap(host, "Yes");
        assertTrue(host.runUntil(() -> !host.texts().contains("ticket_subject: Flickering light"), 5_000));
        // The one request left in the database must be the row that was not swiped, which shows
        // the swipe deleted by the filtered position's item.
        assertEquals("Gas smell kitchen", Tickets.offTheMainThread(() -> SteerDatabase.getDatabase(RuntimeEnvironment.getApplication())
                .requestDetailDao().getAllOfflineRequestDetails("idn-cara").get(0).getTicketSubject()));
        assertEquals(1, queued());
    }

    @Test
    public void theOutboxShowsWhetherTheDeviceIsOffline() throws Exception {
        open(ViewOutboxActivity.class);
        // The banner is absent at first, so the host starts connected.
        assertTrue(host.runUntil(() -> host.top() instanceof ViewOutboxActivity && !host.texts().contains(OFFLINE), 5_000));
        host.setConnected(false);
        Tickets.see(host, OFFLINE);
    }

    private void keepIncidentForm() throws Exception {
        open(CreateRequestActivity.class);
        Tickets.tap(host, "Site Incident");
        Tickets.tap(host, "downloadBtn");
        Tickets.see(host, "toastTitleMessage: Form saved");
        host.back();
    }

    /**
     * Each subject is filed through the kept form while disconnected, with the Location "Gate 3",
     * and the host is left offline on return.
     */
    private void queueOffline(String... subjects) throws Exception {
        keepIncidentForm();
        host.setConnected(false);
        for (String subject : subjects) {
            open(CreateRequestActivity.class);
            // This label confirms the form is kept on the device before it is opened offline.
            Tickets.see(host, "availableOfflineLabel: Available offline");
            Tickets.tap(host, "Site Incident");
            type(field("Subject"), subject);
            type(field("Location*"), "Gate 3");
            Tickets.tap(host, "submit_button");
            Tickets.tap(host, "Yes");
            Tickets.see(host, "toastTitleMessage: Request saved in outbox.");
            host.back();
        }
    }

    /**
     * This fails, naming the subject, when the backend has no request of Cara's with that subject;
     * otherwise it returns the request.
     */
    private JsonObject sentCase(String subject) throws Exception {
        JsonObject sent = Tickets.mine("cara", subject);
        assertNotNull(subject + " was not sent", sent);
        return sent;
    }

    private int queued() {
        return Tickets.offTheMainThread(() -> SteerDatabase.getDatabase(RuntimeEnvironment.getApplication()).requestDetailDao()
                .getAllOfflineRequestDetails("idn-cara").size());
    }

    private boolean storedForm() {
        return Tickets.offTheMainThread(() -> SteerDatabase.getDatabase(RuntimeEnvironment.getApplication()).formEntityDao()
                .getFormEntityWithId("form-incident") != null);
    }

    /**
     * EXTRA_TEXT goes through String.valueOf, so a notification without text reads as "null" and
     * does not match any real text.
     */
    private boolean notified(String text) {
        for (Notification notification : shadowOf(RuntimeEnvironment.getApplication()
                .getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (text.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The screen is started from the activity on top, and the method waits up to five seconds for
     * it to come to the top.
     */
    private void open(Class<? extends Activity> screen) throws InterruptedException {
        host.top().startActivity(new Intent(host.top(), screen));
        assertTrue(host.runUntil(() -> screen.isInstance(host.top()), 5_000));
    }

    /**
     * The form's text field with this hint, once it shows.
     */
    private EditText field(String hint) throws InterruptedException {
        // Form fields appear only once the form has loaded, so this waits up to eight seconds and
        // names the hint if none shows.
        assertTrue(hint, host.runUntil(() -> Tickets.field(host, hint) != null, 8_000));
        return Tickets.field(host, hint);
    }

    private void type(EditText field, String text) throws InterruptedException {
        host.type(field, text);
        // The host is advanced once after typing before the caller goes on.
        host.tick();
    }
}
