/*
 * Runs as an IntentService, with getDownloadService building the intent. On the service's worker
 * thread, onHandleIntent posts an indeterminate progress notification and calls download. download
 * fetches the URL with the logging client and streams the body into a timestamped file.
 * onDownloadComplete or onDownloadFailed then replaces that same notification. The manager and
 * builder are fields so that these callbacks and onTaskRemoved can reach the notification that
 * onHandleIntent created.
 */
package com.gallator.workspace.service.download_manager;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.NotificationCompat;

import com.gallator.workspace.R;
import com.gallator.workspace.service.api.LogsInterceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the file at a URL into a folder of the public Downloads directory. Progress is shown
 * as notification 0 on the "downloads" channel.
 */
public class DownloadService extends IntentService {

    /**
     * Every notification update uses id 0, so each new download overwrites the previous download's
     * notification.
     */
    private NotificationManager notificationManager;

    private NotificationCompat.Builder notificationBuilder;


    public DownloadService() {
        super("Download Service");
    }

    /**
     * The extra keys set here must match the keys read in onHandleIntent.
     */
    public static Intent getDownloadService(final Context callingClassContext,
                                            final String url, final String folder) {
        return new Intent(callingClassContext, DownloadService.class)
                .putExtra("url", url)
                .putExtra("folder", folder);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A new builder is made for each intent, so text left by an earlier download ("File
        // Downloaded" or "Download Failed") does not carry over.
        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_download)
                .setContentTitle("Download")
                .setContentText("Downloading File...")
                .setProgress(0, 0, true)
                .setAutoCancel(true)
                .setChannelId("downloads");

        // From Android O on, a notification's channel must exist before notify is called, so the
        // channel is created here each time. Creating a channel whose id already exists does not
        // make a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Steer";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("downloads", name, importance);
            notificationManager.createNotificationChannel(mChannel);
        }
        notificationManager.notify(0, notificationBuilder.build());
        // download runs synchronously, so this method returns, and the next queued intent starts,
        // only after the file is written or the download has failed.
        download(intent.getStringExtra("url"), intent.getStringExtra("folder"));
    }


    /**
     * onHandleIntent runs on the service's worker thread, so the file is fetched and written
     * there. Only a 200 response writes a file.
     */
    private void download(String url, String folder) {
        try (Response response = LogsInterceptor.interceptor()
                .newCall(new Request.Builder().url(url).build()).execute()) {
            // Any other code, other 2xx codes included, counts as a failure and writes nothing.
            if (response.code() == 200) {
                // Example: at millis 1234, "http://host/files/a.pdf" gives "1234_a.pdf" in
                // Downloads/<folder>.
                String fileName = Uri.parse(url).getLastPathSegment();
                File directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                        folder);
                directory.mkdirs();
                // The time prefix keeps a second download of the same URL from overwriting the
                // first file.
                File file = new File(directory, System.currentTimeMillis() + "_" + fileName);
                try (FileOutputStream fos = new FileOutputStream(file);
                     InputStream inputStream = response.body().byteStream()) {
                    // Copies 1 KB at a time. write takes only the count that read returned, so a
                    // short last chunk adds no stale bytes.
                    byte[] b = new byte[1024];
                    int data;
                    while ((data = inputStream.read(b)) != -1) {
                        fos.write(b, 0, data);
                    }
                    fos.flush();
                    fos.close();
                    inputStream.close();
                }
                onDownloadComplete();
            } else {
                onDownloadFailed();
            }
            response.close();
        } catch (Exception e) {
            // Network, file and stream errors all end here and show the failure text.
            e.printStackTrace();
            onDownloadFailed();
        }
    }


    /**
     * Replaces notification 0 with a finished one; setProgress(0, 0, false) removes the progress
     * bar.
     */
    private void onDownloadComplete() {
        notificationManager.cancel(0);
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setContentText("File Downloaded");
        notificationManager.notify(0, notificationBuilder.build());
    }

    private void onDownloadFailed() {
        // Unlike onDownloadComplete, this does not cancel first; notify with id 0 updates the
        // notification in place.
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setContentText("Download Failed");
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Clears the download notification when the app's task is swiped away.
        notificationManager.cancel(0);
    }
}
