/*
 * Routes Retrofit calls through RetryableCallback with a retry count and hands only its final
 * response or final failure to the caller's Callback.
 */
package com.lorvolio.teacherapp.retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiHelper {


    public static <T> void enqueueWithRetry(Call<T> call, final int retryCount, final Callback<T> callback) {
        call.enqueue(new RetryableCallback<T>(call, retryCount) {
            @Override
            public void onFinalFailure(Call<T> call, Throwable t) {
                callback.onFailure(call, t);
            }

            @Override
            public void onFinalResponse(Call<T> call, Response<T> response) {
                callback.onResponse(call, response);
            }
        });
    }

    /**
     * Callers that do not pick a retry count get 2.
     */
    public static <T> void enqueue(Call<T> call, final Callback<T> callback) {
        int DEFAULT_RETRY = 2;
        enqueueWithRetry(call, DEFAULT_RETRY, callback);
    }

    // Any 2xx or 3xx status counts as success
    public static boolean isSuccessful(retrofit2.Response response) {
        // Wider than Retrofit's own Response.isSuccessful, which accepts only 200 to 299: a 302
        // passes here, while a 404 does not.
        return response.code() >= 200 && response.code() < 400;
    }
}
