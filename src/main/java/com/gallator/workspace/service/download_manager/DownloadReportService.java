/*
 * Downloads a report PDF and tracks it with a notification that has id 0 in the "downloads"
 * channel. Callers build the start Intent with getDownloadService. onHandleIntent posts an
 * indeterminate progress notification, reads the extras with null turned into "", and starts an
 * asynchronous Retrofit call through APIHelper. onHandleIntent returns as soon as the call is
 * queued, so the rest of the work happens in callbacks. A 200 response is written to the public
 * Downloads folder on a single-thread executor, followed by onDownloadComplete. Any other code, an
 * I/O error or a network failure calls onDownloadFailed. Both handlers update the same
 * notification.
 */
package com.gallator.workspace.service.download_manager;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gallator.workspace.R;
import com.gallator.workspace.service.api.APIHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadReportService extends IntentService {

    private NotificationManager notificationManager;

    private NotificationCompat.Builder notificationBuilder;


    public DownloadReportService() {
        super("Download Service");
    }

    /**
     * The extra keys set here must match the ones read in onHandleIntent, or the values arrive as
     * null and are then sent as "".
     */
    public static Intent getDownloadService(final Context callingClassContext,
                                            final String reportId, final String reportName, final String timezone) {
        return new Intent(callingClassContext, DownloadReportService.class)
                .putExtra("reportID", reportId)
                .putExtra("reportName", reportName)
                .putExtra("timezone", timezone);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel id must match the NotificationChannel created just below. The progress
        // values (0, 0, true) show an indeterminate bar.
        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_download)
                .setContentTitle("Download")
                .setContentText("Downloading File...")
                .setProgress(0, 0, true)
                .setAutoCancel(true)
                .setChannelId("downloads");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Steer";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel("downloads", name, importance);
            notificationManager.createNotificationChannel(mChannel);
        }
        // Id 0 is shared with onDownloadComplete, onDownloadFailed and onTaskRemoved, so each
        // update replaces this notification instead of adding a new one.
        notificationManager.notify(0, notificationBuilder.build());
        String reportId = intent.getStringExtra("reportID"),
                reportName = intent.getStringExtra("reportName"),
                timezone = intent.getStringExtra("timezone");
        // A missing extra becomes an empty string, so the request and the file name never see
        // null. For example, a null reportName gives a file named like "12345_.pdf".
        reportId = reportId == null ? "" : reportId;
        reportName = reportName == null ? "" : reportName;
        timezone = timezone == null ? "" : timezone;
        download(reportId, reportName, timezone);
    }


    private void download(String reportId, String reportName, String timezone) {
        APIHelper.getAPIService().getReportPDF(reportId, timezone)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Only a 200 response writes a file. Any other code marks the download
                        // failed.
                        if (response.code() == 200) {
                            // Retrofit on Android delivers callbacks on the main thread, so the
                            // file is written on a separate thread to keep the UI from blocking.
                            ExecutorService executors = Executors.newSingleThreadExecutor();
                            executors.execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The millisecond prefix keeps names unique across
                                        // downloads. For example, reportName "Sales" at 12345 ms
                                        // gives "12345_Sales.pdf".
                                        String name = System.currentTimeMillis() + "_" + (reportName.isEmpty() ? ".pdf" : reportName + ".pdf");
                                        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                                                name);
                                        // Try-with-resources closes the response body, the output
                                        // stream and the input stream even when copying throws.
                                        try (ResponseBody body = response.body();
                                             FileOutputStream fos = new FileOutputStream(file);
                                             InputStream inputStream = body.byteStream()) {
                                        byte[] b = new byte[1024];
                                        int data;
                                        // read returns the number of bytes it filled, or -1 at end
                                        // of stream. Only those bytes are written, so a short last
                                        // read of, for example, 300 bytes writes 300 bytes, not
                                        // the full 1024.
                                        while ((data = inputStream.read(b)) != -1) {
                                            fos.write(b, 0, data);
                                        }
                                        onDownloadComplete();
                                        fos.flush();
                                        fos.close();
                                        inputStream.close();
                                        }
                                    } catch (Exception e) {
                                        // A failure while creating, writing or closing the file
                                        // marks the download as failed.
                                        e.printStackTrace();
                                        onDownloadFailed();
                                    }
                                }
                            });
                            // shutdown accepts no new tasks but still lets the task already queued
                            // run to completion, after which the thread can end.
                            executors.shutdown();
                        } else {
                            onDownloadFailed();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Called for network failures or a request that could not be made, as
                        // opposed to a non-200 reply.
                        onDownloadFailed();
                    }
                });
    }


    /**
     * The local broadcast "REPORT_DOWNLOADS_PROGRESS" lets listeners inside the app react to the
     * finished download. The notification is then reposted without the progress bar.
     */
    private void onDownloadComplete() {
        Intent progressIntent = new Intent("REPORT_DOWNLOADS_PROGRESS");
        LocalBroadcastManager.getInstance(this).sendBroadcast(progressIntent);
        notificationManager.cancel(0);
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setContentText("File Downloaded");
        notificationManager.notify(0, notificationBuilder.build());
    }

    private void onDownloadFailed() {
        // Progress values (0, 0, false) remove the bar, leaving only the failure text.
        notificationBuilder.setProgress(0, 0, false);
        notificationBuilder.setContentText("Download Failed");
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removes the download notification when the user swipes the app's task away.
        notificationManager.cancel(0);
    }
}
