// Stand-in for Fetch2 3.x (com.tonyodev.fetch2, not served here), written for this app: only the members the app calls.
package com.tonyodev.fetch2;

import androidx.annotation.NonNull;

import com.tonyodev.fetch2core.Func;

import java.util.List;

/**
 * Downloads requests to files, reporting to its listeners. Callbacks run on the main thread.
 */
public interface Fetch {

    @NonNull
    Fetch enqueue(@NonNull Request request, Func<Request> func, Func<Error> func2);

    @NonNull
    Fetch resume(int id, Func<Download> func, Func<Error> func2);

    @NonNull
    Fetch pauseGroup(int id);

    @NonNull
    Fetch resumeGroup(int id);

    @NonNull
    Fetch cancel(int id);

    @NonNull
    Fetch remove(int id);

    @NonNull
    Fetch getDownloadsInGroup(int groupId, @NonNull Func<List<Download>> func);

    @NonNull
    Fetch getDownloadsInGroupWithStatus(int groupId, @NonNull List<Status> statuses, @NonNull Func<List<Download>> func);

    @NonNull
    Fetch addListener(@NonNull FetchListener listener);

    @NonNull
    Fetch removeListener(@NonNull FetchListener listener);

    /**
     * The default instance, built from the configuration set at start.
     */
    final class Impl {
        private static FetchConfiguration defaultConfiguration;
        private static Fetch defaultInstance;

        private Impl() {
        }

        public static synchronized void setDefaultInstanceConfiguration(@NonNull FetchConfiguration fetchConfiguration) {
            defaultConfiguration = fetchConfiguration;
        }

        @NonNull
        public static synchronized Fetch getDefaultInstance() {
            if (defaultConfiguration == null) {
                throw new IllegalStateException("Global Fetch Configuration not set");
            }
            if (defaultInstance == null) {
                defaultInstance = new FetchImpl(defaultConfiguration);
            }
            return defaultInstance;
        }
    }
}
