// Stand-in for Fetch2 3.x (com.tonyodev.fetch2, not served here), written for this app: only the members the app calls.
package com.tonyodev.fetch2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tonyodev.fetch2core.DownloadBlock;

import java.util.List;

/**
 * Events of the downloads of a Fetch instance, called on the main thread.
 */
public interface FetchListener {

    void onAdded(@NonNull Download download);

    void onQueued(@NonNull Download download, boolean waitingOnNetwork);

    void onWaitingNetwork(@NonNull Download download);

    void onCompleted(@NonNull Download download);

    void onError(@NonNull Download download, @NonNull Error error, @Nullable Throwable throwable);

    void onDownloadBlockUpdated(@NonNull Download download, @NonNull DownloadBlock downloadBlock, int totalBlocks);

    void onStarted(@NonNull Download download, @NonNull List<? extends DownloadBlock> downloadBlocks, int totalBlocks);

    void onProgress(@NonNull Download download, long etaInMilliSeconds, long downloadedBytesPerSecond);

    void onPaused(@NonNull Download download);

    void onResumed(@NonNull Download download);

    void onCancelled(@NonNull Download download);

    void onRemoved(@NonNull Download download);

    void onDeleted(@NonNull Download download);
}
