/*
 * Returns the current time as reported by the server, falling back to the device clock.
 * getServerTime starts from the device time and returns it at once when QRCore reports no
 * connection. Otherwise it runs a blocking Retrofit call on a one-shot single-thread executor
 * while the caller waits up to 10 seconds. The task overwrites the shared date field only when the
 * body parses as MM/dd/yyyy HH:mm:ss, so a parse or I/O failure leaves the device time in place.
 */
package com.gallator.workspace.utils;

import com.gallator.workspace.service.api.APIHelper;
import com.gallator.workspace.service.api.CoreService;
import com.gallator.workspace.views.base.QRCore;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

public class ServerTimeZone {
    /**
     * Written by the background task and read by the caller after the wait; holds device time
     * until a server value is parsed.
     */
    Date date;

    public Date getServerTime() {
        date = Calendar.getInstance().getTime();
        if (!QRCore.isIsConnectionAvailable()) return date;
        try {

                SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
                ExecutorService executor = Executors.newSingleThreadExecutor();
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final CoreService coreService = APIHelper.getAPIService();
                            Call<ResponseBody> call = coreService.getServerTimeViaClientTimeZone();
                            // execute() blocks the worker thread; the caller blocks in
                            // awaitTermination instead.
                            Response<ResponseBody> response = call.execute();
                            ResponseBody resBody = response.body();

                            if (resBody != null) {
                                date = dateFormat.parse(resBody.string());
                            }
                        } catch (ParseException | IOException e) {
                            e.printStackTrace();
                        }
                    }
                });

            // Shutting down right after submission lets awaitTermination return as soon as the
            // single task finishes.
            executor.shutdown();
            try {
                // After 10 seconds the task is sent an interrupt, and whatever date holds at that
                // point is returned.
                if (!executor.awaitTermination(10, TimeUnit.SECONDS)) {
                    executor.shutdownNow();
                }
            } catch (InterruptedException e) {
                executor.shutdownNow();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }
}
