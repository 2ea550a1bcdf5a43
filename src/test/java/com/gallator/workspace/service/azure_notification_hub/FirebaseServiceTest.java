package com.gallator.workspace.service.azure_notification_hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.gallator.workspace.Host;
import com.gallator.workspace.Tickets;
import com.gallator.workspace.views.activity.ApprovalDetailsActivity;
import com.gallator.workspace.views.activity.HomeActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * Push notifications from where Firebase hands the app a data message: the notification
 * it posts, and the ticket its tap opens. Cara is told that her request moved on.
 */
@RunWith(RobolectricTestRunner.class)
public class FirebaseServiceTest {

    private Host host;

    @Before
    public void setUp() throws Exception {
        Host.startBackend();
        Tickets.remember("cara");
        host = new Host();
    }

    @Test
    public void aPushWhileTheAppRunsOpensTheTicketFromTheTray() throws Exception {
        host.launch();
        assertTrue(host.runUntil(() -> host.top() instanceof HomeActivity, 15_000));
        tapPushAbout(Tickets.submitIncident("cara", "Blocked exit"));
        assertTrue(host.runUntil(() -> host.top() instanceof ApprovalDetailsActivity
                && host.texts().contains("ticketSubject: Blocked exit"), 15_000));
    }

    /**
     * With no screen run yet in the process, the tap starts the app, which signs in and then
     * opens the ticket of the signed-in user's notification.
     */
    @Test
    public void aPushToAColdAppOpensTheTicketAfterSigningIn() throws Exception {
        FirebaseService.ctx = null;
        tapPushAbout(Tickets.submitIncident("cara", "Fallen shelf"));
        host.tick();
        assertTrue(host.runUntil(() -> host.top() instanceof ApprovalDetailsActivity
                && host.texts().contains("ticketSubject: Fallen shelf"), 20_000));
    }

    /**
     * A second push comes in before the first is tapped: the tray's tap opens the second ticket.
     */
    @Test
    public void aSecondPushOpensItsOwnTicketFromTheTray() throws Exception {
        host.launch();
        assertTrue(host.runUntil(() -> host.top() instanceof HomeActivity, 15_000));
        pushAbout(Tickets.submitIncident("cara", "Blocked exit"));
        tapPushAbout(Tickets.submitIncident("cara", "Fallen shelf"));
        assertTrue(host.runUntil(() -> host.top() instanceof ApprovalDetailsActivity
                && host.texts().contains("ticketSubject: Fallen shelf"), 15_000));
    }

    private void tapPushAbout(String ticketId) throws Exception {
        pushAbout(ticketId).contentIntent.send();
    }

    private Notification pushAbout(String ticketId) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Request update");
        data.put("message", "Your request moved on");
        data.put("notificationType", "2");
        data.put("key1", ticketId);
        data.put("key2", "idn-cara");
        Robolectric.buildService(FirebaseService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("device").setData(data).build());
        Notification shown = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .getNotification(FirebaseService.NOTIFICATION_ID);
        assertEquals("Your request moved on", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        return shown;
    }
}
