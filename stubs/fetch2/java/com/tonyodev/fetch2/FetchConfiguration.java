// Stand-in for Fetch2 3.x (com.tonyodev.fetch2, not served here), written for this app: only the members the app calls.
package com.tonyodev.fetch2;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tonyodev.fetch2core.Downloader;

/**
 * Settings of a Fetch instance.
 */
public class FetchConfiguration {

    final int concurrentLimit;
    final boolean retryOnNetworkGain;
    final boolean loggingEnabled;
    final Downloader httpDownloader;

    private FetchConfiguration(Builder builder) {
        this.concurrentLimit = builder.concurrentLimit;
        this.retryOnNetworkGain = builder.retryOnNetworkGain;
        this.loggingEnabled = builder.loggingEnabled;
        this.httpDownloader = builder.httpDownloader;
    }

    public static class Builder {
        private final Context context;
        private int concurrentLimit = 1;
        private boolean retryOnNetworkGain = false;
        private boolean loggingEnabled = false;
        private Downloader httpDownloader = new HttpUrlConnectionDownloader(Downloader.FileDownloaderType.SEQUENTIAL);

        public Builder(@NonNull Context context) {
            this.context = context;
        }

        @NonNull
        public Builder setDownloadConcurrentLimit(int downloadConcurrentLimit) {
            if (downloadConcurrentLimit < 0) {
                throw new IllegalArgumentException("Concurrent limit cannot be less than 0");
            }
            this.concurrentLimit = downloadConcurrentLimit;
            return this;
        }

        @NonNull
        public Builder enableRetryOnNetworkGain(boolean enabled) {
            // The value is only stored, because FetchImpl never reads it. A failed download is
            // therefore not restarted when the network returns, unlike Fetch2, where this setting
            // makes it retry.
            this.retryOnNetworkGain = enabled;
            return this;
        }

        @NonNull
        public Builder enableLogging(boolean enabled) {
            this.loggingEnabled = enabled;
            return this;
        }

        @NonNull
        public Builder setHttpDownloader(@NonNull Downloader downloader) {
            this.httpDownloader = downloader;
            return this;
        }

        @NonNull
        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}
