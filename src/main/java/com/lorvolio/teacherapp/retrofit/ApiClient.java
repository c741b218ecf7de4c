/*
 * Builds and caches one Retrofit instance for the "apis/" endpoints. It uses an OkHttp client with
 * 60-second connect and read timeouts, Gson to convert bodies, and RxJava 1 call adapters so
 * service methods can return Observables.
 */
package com.lorvolio.teacherapp.retrofit;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Retrofit rejects a base URL that does not end in "/", which the appended segment supplies;
     * the value is fixed once, when the class loads.
     */
    public static final String baseUrl = NDKFiles.getBaseUrl() + "apis/";
    private static Retrofit retrofit = null;

    /**
     * The instance is built on the first call that finds retrofit null and reused afterwards, so
     * edits to this builder only affect an instance not yet built.
     */
    public static Retrofit getRetrofit() {
        if (retrofit == null) {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
            // Level NONE makes the interceptor log nothing; raising the level here turns on
            // request logging.
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
            
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .readTimeout(60, TimeUnit.SECONDS)
                    .connectTimeout(60, TimeUnit.SECONDS)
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
