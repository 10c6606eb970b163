package com.dravovik.analytics.retrofit_helper;

import android.content.Context;

import androidx.annotation.Keep;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.DefaultConstructorMarker;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import t.z.a.h_2;

import unnamed.APIInterface;

@Keep
public final class APIClient {

    /**
     * Single shared companion, so callers use APIClient.Companion.createService.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Every call builds a new OkHttp client and Retrofit service; nothing is cached between
         * calls.
         */
        public final APIInterface createService(Context context) {
            // Connect, read and write may each take up to 300 seconds before the call fails.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(300L, TimeUnit.SECONDS)
                    .readTimeout(300L, TimeUnit.SECONDS)
                    .writeTimeout(300L, TimeUnit.SECONDS)
                    .build();

            // Same value as ApiUrls.BASE_URL. Retrofit requires the trailing slash so relative
            // endpoint paths append after v1/.
            Retrofit retrofit = new Retrofit.Builder().baseUrl("https://api.loanapp.example/api/v1/")
                    .addCallAdapterFactory(h_2.d())
                    .addConverterFactory(t.a0.a.a.f())
                    .client(client)
                    .build();

            return (APIInterface) retrofit.create(APIInterface.class);
        }
    }
}
