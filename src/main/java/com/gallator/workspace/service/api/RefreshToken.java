/*
 * Builds and caches one Retrofit instance whose requests all carry the stored refresh token as
 * their Authorization header. It starts from the logging client, reads JSON with Gson and adds an
 * RxJava 2 call adapter.
 */
package com.gallator.workspace.service.api;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.gallator.workspace.service.SharedPreference.SharedPrefUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RefreshToken {
    private static Retrofit retrofit;
    private static SharedPrefUtil preferences = new SharedPrefUtil();

    /**
     * Only the first call's BASE_URL is used, so getClient(a) followed by getClient(b) returns the
     * instance bound to a.
     */
    public static Retrofit getClient(String BASE_URL) {
        if (retrofit == null) {
            OkHttpClient.Builder httpClient = LogsInterceptor.interceptor().newBuilder();
            httpClient.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // The token is read from preferences on every request rather than once, so a
                    // token stored after the client was built is still sent.
                    Request original = chain.request();

                    // Request customization: add request headers
                    Request.Builder requestBuilder = original.newBuilder()
                            .addHeader("Authorization", preferences.getRefreshToken());

                    Request request = requestBuilder.build();
                    return chain.proceed(request);
                }
            });
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(httpClient.build())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
