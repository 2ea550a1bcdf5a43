package com.gallator.workspace.service.api;

import android.os.Handler;
import android.os.Looper;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the shared Retrofit instance behind every CoreService call.
 */
public class CoreClient {
    private static Retrofit retrofit;

    /**
     * Only the first call's BASE_URL takes effect. Every later call returns the cached instance
     * whatever URL it is given. Callbacks run on the main thread, where the repositories and
     * screens expect them.
     */
    public static Retrofit getClient(String BASE_URL) {
        if (retrofit == null) {
            OkHttpClient httpClient = LogsInterceptor.interceptor().newBuilder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // The access token is read from preferences on every request, so a
                            // login after the client is built takes effect at once.
                            Request request = chain.request().newBuilder()
                                    .addHeader("Authorization", new SharedPrefUtil().getAccessToken())
                                    .build();
                            return chain.proceed(request);
                        }
                    })
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(httpClient)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
