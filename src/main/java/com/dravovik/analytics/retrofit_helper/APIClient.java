/*
 * Builds the Retrofit service the app uses to reach its backend. An OkHttp client with 300-second
 * connect, read and write timeouts and an interceptor that adds the stored access token is joined
 * to RxJava2 call adapters and Gson conversion against the configured base URL. Callers reach it
 * through the static Companion, and each createService call builds a new client and service.
 */
package com.dravovik.analytics.retrofit_helper;

import android.content.Context;

import androidx.annotation.Keep;

import java.util.concurrent.TimeUnit;

import com.dravovik.loanemicalc.utils.PreferenceUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import unnamed.APIInterface;

@Keep
public final class APIClient {

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * The interceptor keeps this context and uses it on every request to read the token.
         */
        public final APIInterface createService(Context context) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(300L, TimeUnit.SECONDS)
                    .readTimeout(300L, TimeUnit.SECONDS)
                    .writeTimeout(300L, TimeUnit.SECONDS)
                    // The signed-in user is known to the backend by the token that login/ gave.
                    .addInterceptor(chain -> {
                        // The token is read per request, so one saved after createService is still
                        // used; an empty or absent token sends the request unchanged, with no
                        // Authorization header.
                        String token = PreferenceUtils.Companion.getString(context, "access_token", "");
                        Request request = chain.request();
                        return chain.proceed(token.isEmpty() ? request
                                : request.newBuilder().header("Authorization", "Token " + token).build());
                    })
                    .build();

            // ApiUrls.baseUrl(): BASE_URL unless the api.base.url setting names another. Retrofit
            // requires the trailing slash so relative endpoint paths append after v1/.
            Retrofit retrofit = new Retrofit.Builder().baseUrl(ApiUrls.baseUrl())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();

            return retrofit.create(APIInterface.class);
        }
    }
}
