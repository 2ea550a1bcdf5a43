package com.gallator.workspace.views.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.gallator.workspace.BackendCalls;
import com.gallator.workspace.Host;
import com.gallator.workspace.database.entity.RequestDetailEntity;
import com.gallator.workspace.database.room.SteerDatabase;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * Offline work (jobs 33-37, 53): Cara keeps the Site Incident form on the device, files requests
 * into the outbox while offline and sends them when the connection is back.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewOutboxActivityTest {

    private static final String OFFLINE = "outboxStatus: You are offline. Queued items will be sent when you are back online.";

    private Host host;

    /**
     * The app's database outlives a test in this JVM: the outbox and the kept forms start empty.
     */
    @Before
    public void setUp() throws Exception {
        Host.startBackend();
        run(() -> {
            SteerDatabase database = SteerDatabase.getDatabase(RuntimeEnvironment.getApplication());
            database.formEntityDao().deleteFormWithId("form-incident");
            for (RequestDetailEntity request : database.requestDetailDao().getAllOfflineRequestDetails("idn-cara")) {
                database.requestDetailDao().deleteRequestDetail(request.getId());
            }
            return null;
        });
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("USER_EMAIL", "cara@example.com").putString("USER_PASSWORD", "cara-pass")
                .putBoolean("AUTO_LOGIN", true).apply();
        host = new Host();
        host.launch();
        assertTrue(host.runUntil(() -> host.top() instanceof HomeActivity, 15_000));
    }

    @Test
    public void aFormIsKeptOnTheDeviceAndRemoved() throws Exception {
        keepIncidentForm();
        assertTrue(host.runUntil(() -> storedForm(), 5_000));
        tap("downloadBtn");
        tap("Yes");
        await("toastTitleMessage: Form deleted");
        assertTrue(host.runUntil(() -> !storedForm(), 5_000));
    }

    /**
     * Jobs 34 and 35: the request waits in the outbox, its form cannot be removed meanwhile, it is
     * edited there and, back online, sent.
     */
    @Test
    public void aRequestMadeOfflineWaitsInTheOutboxAndIsSentFromThere() throws Exception {
        queueOffline("Broken gate");
        open(CreateRequestActivity.class);
        tap("Site Incident");
        tap("downloadBtn");
        tap("Yes");
        await("toastTitleMessage: Cannot delete. There are pending requests under this form");
        host.back();

        open(ViewOutboxActivity.class);
        await(OFFLINE);
        tap("Broken gate");
        tap("edit_button");
        type(field("Location*"), "Gate 4");
        tap("submit_button");
        tap("Yes");
        await("toastTitleMessage: Request updated.");
        host.back();
        await("Gate 4");
        host.setConnected(true);
        tap("approve_button");
        tap("Yes");
        await("toastTitleMessage: Request successfully sent.");
        JsonElement sent = sentCase("Broken gate");
        assertTrue(sent.toString(), sent.getAsJsonObject().get("details").getAsString().contains("\"Gate 4\""));
        host.back();
        assertTrue(host.runUntil(() -> host.top() instanceof ViewOutboxActivity
                && !host.texts().contains("ticket_subject: Broken gate"), 5_000));
    }

    @Test
    public void sendAllSubmitsTheOutbox() throws Exception {
        queueOffline("Flooded cellar");
        host.setConnected(true);
        open(ViewOutboxActivity.class);
        tap("send_all_button");
        tap("Yes");
        await("toastTitleMessage: 1 Tickets Submitted.");
        sentCase("Flooded cellar");
    }

    /**
     * Jobs 36 and 53: with automatic submission on, the returning connection offers to send the
     * outbox, and a worker sends each request and takes it out of the outbox.
     */
    @Test
    public void theReturningConnectionSendsTheOutboxInTheBackground() throws Exception {
        queueOffline("Broken window");
        open(ViewOutboxActivity.class);
        tap("outbox_settings_button");
        tap("recordsSwitch");
        host.back();
        host.back();
        host.setConnected(true);
        await("msgboxTitleMessage: Connection Available");
        tap("Yes");
        assertTrue(host.runUntil(() -> notified("Ticket Submitted Successfully"), 10_000));
        sentCase("Broken window");
        assertTrue(host.runUntil(() -> queued() == 0, 5_000));
    }

    @Test
    public void theOutboxShowsWhetherTheDeviceIsOffline() throws Exception {
        open(ViewOutboxActivity.class);
        assertTrue(host.runUntil(() -> host.top() instanceof ViewOutboxActivity && !host.texts().contains(OFFLINE), 5_000));
        host.setConnected(false);
        await(OFFLINE);
    }

    private void keepIncidentForm() throws Exception {
        open(CreateRequestActivity.class);
        tap("Site Incident");
        tap("downloadBtn");
        await("toastTitleMessage: Form saved");
        host.back();
    }

    private void queueOffline(String subject) throws Exception {
        keepIncidentForm();
        host.setConnected(false);
        open(CreateRequestActivity.class);
        await("availableOfflineLabel: Available offline");
        tap("Site Incident");
        type(field(""), subject);
        type(field("Location*"), "Gate 3");
        tap("submit_button");
        tap("Yes");
        await("toastTitleMessage: Request saved in outbox.");
        host.back();
    }

    private JsonElement sentCase(String subject) throws Exception {
        for (JsonElement ticket : BackendCalls.call("cara", "GET", "api/v2/board/TicketSources/tickets/author?pageIndex=1",
                null).getAsJsonObject().getAsJsonArray("result")) {
            if (subject.equals(ticket.getAsJsonObject().get("ticketSubject").getAsString())) {
                return ticket;
            }
        }
        throw new AssertionError(subject + " was not sent");
    }

    private int queued() {
        try {
            return run(() -> SteerDatabase.getDatabase(RuntimeEnvironment.getApplication()).requestDetailDao()
                    .getAllOfflineRequestDetails("idn-cara").size());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private boolean storedForm() {
        try {
            return run(() -> SteerDatabase.getDatabase(RuntimeEnvironment.getApplication()).formEntityDao()
                    .getFormEntityWithId("form-incident") != null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private boolean notified(String text) {
        for (Notification notification : shadowOf(RuntimeEnvironment.getApplication()
                .getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (text.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return true;
            }
        }
        return false;
    }

    private static <T> T run(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    private void open(Class<? extends Activity> screen) throws InterruptedException {
        host.top().startActivity(new Intent(host.top(), screen));
        assertTrue(host.runUntil(() -> screen.isInstance(host.top()), 5_000));
    }

    private void await(String text) throws InterruptedException {
        assertTrue(text, host.runUntil(() -> host.texts().stream().anyMatch(line -> line.endsWith(text)), 15_000));
    }

    private void tap(String nameOrText) throws InterruptedException {
        assertTrue(nameOrText, host.runUntil(() -> host.find(nameOrText) != null, 15_000));
        host.click(host.find(nameOrText));
        host.tick();
    }

    /**
     * The form's text field with this hint ("" for the subject, which has none).
     */
    private EditText field(String hint) throws InterruptedException {
        EditText[] found = new EditText[1];
        assertTrue(hint, host.runUntil(() -> (found[0] = field(host.top().getWindow().getDecorView(), hint)) != null, 8_000));
        return found[0];
    }

    private static EditText field(View view, String hint) {
        if (view instanceof EditText && view.isShown() && hint.equals(String.valueOf(((EditText) view).getHint()).replace("null", ""))) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void type(EditText field, String text) throws InterruptedException {
        host.type(field, text);
        host.tick();
    }
}
