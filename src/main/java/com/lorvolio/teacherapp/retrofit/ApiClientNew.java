/*
 * Builds and caches one Retrofit instance for the "api/" endpoints whose OkHttp client adds x-auth
 * and x-auth-hash headers to each request. On every request the interceptor reads the token and
 * device id from SecurePreferences, creating and storing a device id when none exists, then
 * computes the hash from both. Timeouts, Gson conversion and RxJava adapters match ApiClient.
 */
package com.lorvolio.teacherapp.retrofit;

import com.lorvolio.teacherapp.utils.Constants;
import com.lorvolio.teacherapp.utils.SecurePreferences;

import java.io.IOException;
import java.security.SignatureException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClientNew {
    /**
     * These public statics are rewritten by every request on OkHttp's threads, so they hold the
     * values of the most recent request, not of any particular one.
     */
    public static String xauthToken,deviceId;
    public static String xauthHash;

    public static final String baseUrl = NDKFiles.getBaseUrl() + "api/";
    private static Retrofit retrofit = null;

    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(new Interceptor() {
                        // Signs every request with the auth token and its hash over the device id
                        @Override
                        public Response intercept(Interceptor.Chain chain) throws IOException {
                            try {

                                // When no token is stored, the fixed fallback token below is sent
                                // instead.
                                if (!SecurePreferences.getString("TEA_TOKEN", "").equals("")) {
                                    xauthToken = SecurePreferences.getString("TEA_TOKEN", "");
                                } else {
                                    xauthToken = "YOUR_DEFAULT_AUTH_TOKEN";
                                }

                                // A 16-character random device id is generated only when none is
                                // stored, then saved, so later requests reuse the same id and the
                                // hash stays consistent for a given token.
                                if (!SecurePreferences.getString("DEVICE_ID", "").equals("")) {
                                    deviceId = SecurePreferences.getString("DEVICE_ID", "");
                                } else {
                                    deviceId = Constants.generateRandomString(16);
                                    SecurePreferences.putString("DEVICE_ID", deviceId);
                                }

                                // The hash is recomputed on every request, so a token saved under
                                // TEA_TOKEN later is picked up by the next call without rebuilding
                                // the client.
                                xauthHash = Constants.computeHash(xauthToken, deviceId);

                            } catch (SignatureException e) {
                                e.printStackTrace();
                            }

                            return chain.proceed(chain.request().newBuilder().addHeader("x-auth", xauthToken).addHeader("x-auth-hash", xauthHash)
                                    .build());
                        }
                    })
                    .addInterceptor(httpLoggingInterceptor)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
