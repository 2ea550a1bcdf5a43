/*
 * Helpers that post, replace and cancel system notifications by integer id. General messages go to
 * the "default" channel, optionally with a tap action. Deployment notices go to an ongoing
 * "DeploymentNotice" channel. On Android O and later, each call registers its channel before
 * posting, because a notification on a channel that does not exist is not shown.
 */
package com.gallator.workspace.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.gallator.workspace.R;

public class PushNotification {

    /**
     * Posting again with the same id replaces the earlier notification; the outbox worker relies
     * on this to update its progress message.
     */
    public static void sendNotification(String titleMessage, String contentMessage, Context context, int id) {



        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(
                    "default",
                    "Default",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }

        Notification notification = new NotificationCompat.Builder(context, "default")
                .setContentTitle(titleMessage)
                .setContentText(contentMessage)
                .setSmallIcon(getNotificationIcon())
                .build();
        manager.notify(id, notification);
    }

    /**
     * The id serves both as the notification id and as the PendingIntent request code, so each id
     * gets its own pending intent.
     */
    public static void sendNotificationWithIntent(String titleMessage, String contentMessage, Context context, int id, Intent intent) {



        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(
                    "default",
                    "Default",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }

        PendingIntent pendingIntent = null;

        // Overwrites any flags already set on the caller's Intent. The new-task flag is needed to
        // start an activity from a notification outside any activity task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE only exists from API 23. FLAG_CANCEL_CURRENT drops any earlier
            // pending intent with the same id and intent match, so the new extras take effect.
            pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        }

        Notification notification = new NotificationCompat.Builder(context, "default")
                .setContentTitle(titleMessage)
                .setContentText(contentMessage)
                .setContentIntent(pendingIntent)
                .setSmallIcon(getNotificationIcon())
                .build();
        manager.notify(id, notification);
    }

    /**
     * Ongoing, so the user cannot swipe it away; it stays until dismissNotification is called with
     * the same id. BigTextStyle lets the full message show when expanded.
     */
    public static void setDeploymentNofication(String titleMessage, String contentMessage, Context context, int id) {



        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(
                    "DeploymentNotice",
                    "Deployment Notice",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }

        Notification notification = new NotificationCompat.Builder(context, "DeploymentNotice")
                .setContentTitle(titleMessage)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(contentMessage))
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSmallIcon(getNotificationIcon())
                .build();
        manager.notify(id, notification);
    }

    /**
     * Cancels whatever notification was posted under this id; nothing happens if none is showing.
     */
    public static void dismissNotification(Context context, int id) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }


    /**
     * Returns a random id from 0 up to Integer.MAX_VALUE - 1.
     */
    public static int getRandID() {
        return (int) (Math.random() * Integer.MAX_VALUE);
    }

    /**
     * Returns the same drawable on every SDK level.
     */
    private static int getNotificationIcon() {
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion > Build.VERSION_CODES.LOLLIPOP) {
            return R.drawable.gallator_logo_cyan;

        }  else {
            return R.drawable.gallator_logo_cyan;
        }

    }
}
