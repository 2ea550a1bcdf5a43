/*
 * Supplies an OkHttpClient whose interceptor writes two debug log lines per call: the method and
 * URL before sending, then the response code, URL and elapsed milliseconds after.
 */
package com.gallator.workspace.service.api;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Builds the OkHttpClient that logs every request with its response code and duration.
 */
public class LogsInterceptor {

    private static final String TAG = LogsInterceptor.class.getSimpleName();

    /**
     * Each call builds a new client, so every caller gets its own instance and can extend it with
     * newBuilder.
     */
    public static OkHttpClient interceptor() {
        return new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        long start = System.currentTimeMillis();
                        Log.d(TAG, "--> " + request.method() + " " + request.url());
                        // If proceed throws, the closing line is not logged and the exception
                        // passes to the caller.
                        Response response = chain.proceed(request);
                        Log.d(TAG, "<-- " + response.code() + " " + request.url()
                                + " (" + (System.currentTimeMillis() - start) + "ms)");
                        return response;
                    }
                })
                .build();
    }
}
