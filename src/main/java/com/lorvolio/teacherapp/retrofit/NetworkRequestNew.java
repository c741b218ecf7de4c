/*
 * Runs an RxJava 1 Observable on a background io thread and delivers its results to the Android
 * main thread.
 */
package com.lorvolio.teacherapp.retrofit;

import android.util.Log;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NetworkRequestNew {
    /**
     * The returned Subscription lets the caller unsubscribe, for example when a screen closes, so
     * the callbacks stop.
     */
    public static <T> Subscription subscribeInBackground(Observable<T> observable, Action1<? super T> onNext,
                                                         Action1<Throwable> onError) {
        return observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }

    /**
     * Logs the error message under the NetworkRequest tag, then prints the stack trace.
     */
    private static Action1<Throwable> errorLogger = new Action1<Throwable>() {
        @Override
        public void call(Throwable e) {
            Log.e("NetworkRequest", e.getMessage());
            e.printStackTrace();
        }
    };


}
