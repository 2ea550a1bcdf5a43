/*
 * Handles incoming push messages and turns each one into a system notification that opens an app
 * screen when tapped. onMessageReceived takes the title and body from the notification payload, or
 * from the data map if there is none, reads "key1", "key2" and "notificationType" from the data
 * map, and passes them all to sendNotification. createChannelAndHandleNotifications stores a
 * Context in the static ctx and, on Android O and later, creates the notification channel that
 * every notification here is posted to. sendNotification chooses its path by whether ctx is set.
 * With a context, the ticket details go into Intent extras; without one, they are written to
 * SharedPreferencesRepository.
 */
package com.gallator.workspace.service.azure_notification_hub;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.gallator.workspace.utils.SharedPreferencesRepository;
import com.gallator.workspace.views.activity.ApprovalDetailsActivity;
import com.gallator.workspace.views.activity.SplashScreenActivity;
import com.gallator.workspace.views.base.QRCore;

public class FirebaseService extends FirebaseMessagingService {

    public static final String NOTIFICATION_CHANNEL_ID = "nh-demo-channel-id";
    public static final String NOTIFICATION_CHANNEL_NAME = "Notification Hubs Demo Channel";
    public static final String NOTIFICATION_CHANNEL_DESCRIPTION = "Notification Hubs Demo Channel";

    /**
     * Every notify call posts under this same id, so each new message replaces the one already
     * shown instead of adding another.
     */
    public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;
    private String TAG = "FirebaseService";
    private NotificationManager mNotificationManager;
    /**
     * Set only by createChannelAndHandleNotifications and by the fallback branch of
     * sendNotification. While it is null, sendNotification takes the path that stores ticket data
     * in preferences.
     */
    static Context ctx;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // A notification payload wins over the data map. For example, a message with both a
        // notification title and a data "title" uses the notification one.
        String message;
        String title;

        // Get message
        if (remoteMessage.getNotification() != null) {
            message = remoteMessage.getNotification().getBody();
            title = remoteMessage.getNotification().getTitle();

        } else {
            message = remoteMessage.getData().get("message");
            title = remoteMessage.getData().get("title");

        }

        // Get data
        String key1 = remoteMessage.getData().get("key1");
        String key2 = remoteMessage.getData().get("key2");
        String notificationType = remoteMessage.getData().get("notificationType");

        sendNotification(title, message, key1, key2, notificationType);
    }


    /**
     * Type "5" opens SplashScreenActivity with no ticket details. Any other type opens
     * ApprovalDetailsActivity with extras when ctx is set, or opens SplashScreenActivity after
     * saving the ticket details to preferences when it is not.
     */
    private void sendNotification(String title, String msgBody, String key1, String key2, String notificationType) {
        if (ctx != null) {
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // The channel id must match the channel made in createChannelAndHandleNotifications,
            // because on Android O and later a notification posted to a channel that does not
            // exist is not shown.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, NOTIFICATION_CHANNEL_ID)
                    .setContentText(msgBody)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

            if (notificationType.equals("5")) {
                Intent intent = new Intent(ctx, SplashScreenActivity.class);
                // CLEAR_TOP reuses an existing instance of the target activity on the back stack
                // and closes the activities above it, instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                mNotificationManager =
                        (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                PendingIntent contentIntent;
                // FLAG_IMMUTABLE is added only from API 23 (M), the first level where the flag
                // exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Every PendingIntent here uses request code 0 and targets an activity, so it
                    // matches any earlier one with the same target. FLAG_UPDATE_CURRENT then
                    // replaces the old extras with the new ones, and ONE_SHOT lets it fire only
                    // once.
                    contentIntent = PendingIntent.getActivity(ctx, 0,
                            intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    contentIntent = PendingIntent.getActivity(ctx, 0,
                            intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                }
                builder.setContentIntent(contentIntent);

            } else {

                Intent intent = new Intent(ctx, ApprovalDetailsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                mNotificationManager =
                        (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                PendingIntent contentIntent;
                // key1 becomes the ticket id. IS_MY_REQUEST comes from isMyRequest; for example,
                // type "2" gives true and type "0" gives false.
                intent.putExtra("APPROVAL_TICKET_ID", key1);
                intent.putExtra("IS_MY_REQUEST", isMyRequest(notificationType));
                intent.putExtra("NOTIFICATION_ID", NOTIFICATION_ID);
                intent.putExtra("FROM_NOTIF", true);
                intent.putExtra("FROM_INAPP_NOTIF", true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    contentIntent = PendingIntent.getActivity(ctx, 0,
                            intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    contentIntent = PendingIntent.getActivity(ctx, 0,
                            intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
                }
                builder.setContentIntent(contentIntent);
            }
            mNotificationManager.notify(NOTIFICATION_ID, builder.build());
        } else {
            // Takes the application context from QRCore and keeps it in the static field, so later
            // messages in this process take the first branch.
            ctx = QRCore.getAppContext();
            Intent intent = new Intent(ctx, SplashScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Type "5" skips the preference writes, so the splash screen gets no ticket details
            // and no FROM_NOTIF extra.
            if (!notificationType.equals("5")) {
                SharedPreferencesRepository sharedPreferencesRepository = new SharedPreferencesRepository(ctx);
                sharedPreferencesRepository.setClickedFromNotification(true);
                sharedPreferencesRepository.setTicketId(key1);
                sharedPreferencesRepository.setNotificationType(notificationType);
                // key2 is stored as the notification owner id. This value is used only on this
                // path; the first branch ignores key2.
                sharedPreferencesRepository.setNotificationOwnerId(key2);
                intent.putExtra("FROM_NOTIF", true);
            }

            mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            PendingIntent contentIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                contentIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                contentIntent = PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
            }

            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, NOTIFICATION_CHANNEL_ID)
                    .setContentText(msgBody)
                    .setContentTitle(title)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setSmallIcon(android.R.drawable.ic_popup_reminder)
                    .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);

            builder.setContentIntent(contentIntent);

            mNotificationManager.notify(NOTIFICATION_ID, builder.build());
        }
    }

    /**
     * Should be called before any message arrives. It sets the context used by sendNotification,
     * and on Android O and later it registers the high-importance channel. Calling it again with
     * the same id only updates the existing channel.
     */
    public static void createChannelAndHandleNotifications(Context context) {
        ctx = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, importance);
            notificationChannel.setDescription(NOTIFICATION_CHANNEL_DESCRIPTION);
            notificationChannel.setShowBadge(true);

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Only "1" and "2" give true. "0", any other string and the default case all give false.
     */
    private boolean isMyRequest(String notifType) {
        switch (notifType) {
            case "0":
                return false;
            case "1":
            case "2":
                return true;
            default:
                return false;
        }
    }
}
