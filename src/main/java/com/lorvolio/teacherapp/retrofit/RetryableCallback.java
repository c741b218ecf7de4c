package com.lorvolio.teacherapp.retrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the call again after a network failure or an unsuccessful status (see
 * {@link ApiHelper#isSuccessful}), at most retryCount times; then hands the last outcome on.
 */
public abstract class RetryableCallback<T> implements Callback<T> {

    private final Call<T> call;
    private int retriesLeft;

    public RetryableCallback(Call<T> call, int retryCount) {
        this.call = call;
        this.retriesLeft = retryCount;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // Post-decrement: with retryCount 2, the test sees 2 and then 1 and retries both times. At
        // 0 the outcome is final. Only unsuccessful outcomes use up retries.
        if (!ApiHelper.isSuccessful(response) && retriesLeft-- > 0) {
            retry();
        } else {
            onFinalResponse(call, response);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // A cancelled call is never retried.
        if (!call.isCanceled() && retriesLeft-- > 0) {
            retry();
        } else {
            onFinalFailure(call, t);
        }
    }

    private void retry() {
        // A Call runs only once, so a clone is sent. The same callback object keeps the shared
        // retriesLeft.
        call.clone().enqueue(this);
    }

    public abstract void onFinalResponse(Call<T> call, Response<T> response);

    public abstract void onFinalFailure(Call<T> call, Throwable t);
}
