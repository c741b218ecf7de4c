/*
 * Checks ApiHelper.enqueue's retries by counting, in an OkHttp interceptor, how often one request
 * goes out, and how often the caller's callback fires. Each test calls run, which builds a fresh
 * Retrofit probe, enqueues its call once and drives the main looper until a callback has arrived.
 * The three fields carry the counts and the final response or throwable back to the assertions.
 */
package com.lorvolio.teacherapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.lorvolio.teacherapp.retrofit.ApiHelper;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;

/** ApiHelper.enqueue: two retries after a failure or an unsuccessful status, then one callback. */
@RunWith(AppTestRunner.class)
public class ApiHelperTest {

    /**
     * One GET on a path the test server has no route for; the second test expects it to be
     * answered 404.
     */
    interface Probe {
        @GET("api/no-such-endpoint")
        Call<Void> probe();
    }

    /**
     * Atomic because the interceptor runs on OkHttp's threads while the assertions read on the
     * test thread.
     */
    private final AtomicInteger attempts = new AtomicInteger();
    private final AtomicReference<Object> outcome = new AtomicReference<>();
    private final AtomicInteger callbacks = new AtomicInteger();

    private void run(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // Every attempt, retries included, passes this interceptor once, so the count
                    // equals tries made.
                    attempts.incrementAndGet();
                    return chain.proceed(chain.request());
                }).build();
        Probe probe = new Retrofit.Builder().baseUrl(baseUrl).client(client).build().create(Probe.class);
        ApiHelper.enqueue(probe.probe(), new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                callbacks.incrementAndGet();
                outcome.set(response);
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                callbacks.incrementAndGet();
                outcome.set(t);
            }
        });
        // Callbacks are delivered on the main thread under this runner, so the main looper has to
        // be run for them to arrive.
        AppTest.waitFor(() -> callbacks.get() > 0);
    }

    @Test
    public void networkFailureIsTriedThreeTimesThenReported() {
        run("http://127.0.0.1:9/");
        // Three is the first try plus the two retries.
        assertEquals(3, attempts.get());
        assertEquals(1, callbacks.get());
        assertNotNull((Throwable) outcome.get());
    }

    @Test
    public void unsuccessfulStatusIsTriedThreeTimesThenHandedOn() {
        run(AppTestRunner.server().baseUrl());
        assertEquals(3, attempts.get());
        assertEquals(1, callbacks.get());
        assertEquals(404, ((Response<?>) outcome.get()).code());
    }
}
