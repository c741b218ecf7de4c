// Stand-in for Fetch2 3.x (com.tonyodev.fetch2, not served here), written for this app: only the members the app calls.
package com.tonyodev.fetch2;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the downloads in memory and runs up to the configured number at once, each on its own
 * thread, highest priority first. A paused download resumes from the bytes already in its file
 * when the server honours a Range request.
 */
final class FetchImpl implements Fetch {

    private static final String TAG = "Fetch";
    private static final long PROGRESS_INTERVAL_MS = 500;

    private final FetchConfiguration configuration;
    private final HttpUrlConnectionDownloader downloader;
    /**
     * Downloads live only in this map, so none survive the process ending. Fetch2 keeps them in a
     * database and can resume them after a restart.
     */
    private final Map<Integer, DownloadInfo> downloads = new LinkedHashMap<>();
    private final Set<FetchListener> listeners = new LinkedHashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int running = 0;

    FetchImpl(FetchConfiguration configuration) {
        this.configuration = configuration;
        // Any downloader of another class set in the configuration is ignored and replaced with a
        // sequential HttpUrlConnectionDownloader. Fetch2 uses the downloader it is given.
        this.downloader = configuration.httpDownloader instanceof HttpUrlConnectionDownloader
                ? (HttpUrlConnectionDownloader) configuration.httpDownloader
                : new HttpUrlConnectionDownloader(com.tonyodev.fetch2core.Downloader.FileDownloaderType.SEQUENTIAL);
    }

    // region API
    @NonNull
    @Override
    public Fetch enqueue(@NonNull Request request, Func<Request> func, Func<Error> func2) {
        final DownloadInfo info;
        synchronized (this) {
            if (downloads.containsKey(request.getId())) {
                post(() -> { if (func2 != null) func2.call(Error.REQUEST_WITH_ID_ALREADY_EXIST); });
                return this;
            }
            info = new DownloadInfo(request, System.nanoTime());
            downloads.put(request.getId(), info);
        }
        log("enqueue " + info);
        final DownloadInfo added = info.copy();
        post(() -> {
            if (func != null) func.call(request);
            for (FetchListener listener : listeners()) {
                listener.onAdded(added);
                // This is always false, because this stub never holds a download back for a
                // network. Fetch2 passes true when a download waits for its required network type.
                listener.onQueued(added, false);
            }
        });
        startNext();
        return this;
    }

    @NonNull
    @Override
    public Fetch resume(int id, Func<Download> func, Func<Error> func2) {
        final DownloadInfo info;
        final boolean resumed;
        synchronized (this) {
            info = downloads.get(id);
            resumed = info != null && info.status == Status.PAUSED;
            if (resumed) {
                info.status = Status.QUEUED;
                info.stopRequest = null;
            }
        }
        if (info == null || info.status == Status.FAILED || info.status == Status.CANCELLED) {
            post(() -> { if (func2 != null) func2.call(Error.DOWNLOAD_NOT_FOUND); });
            return this;
        }
        final DownloadInfo copy = info.copy();
        post(() -> {
            if (resumed) {
                for (FetchListener listener : listeners()) listener.onResumed(copy);
            }
            if (func != null) func.call(copy);
        });
        startNext();
        return this;
    }

    @NonNull
    @Override
    public Fetch pauseGroup(int id) {
        for (DownloadInfo info : inGroup(id, null)) {
            stop(info, Status.PAUSED);
        }
        return this;
    }

    @NonNull
    @Override
    public Fetch resumeGroup(int id) {
        List<DownloadInfo> resumed = new ArrayList<>();
        synchronized (this) {
            for (DownloadInfo info : downloads.values()) {
                if (info.getGroup() == id && info.status == Status.PAUSED) {
                    info.status = Status.QUEUED;
                    info.stopRequest = null;
                    resumed.add(info.copy());
                }
            }
        }
        post(() -> {
            for (DownloadInfo info : resumed) {
                for (FetchListener listener : listeners()) listener.onResumed(info);
            }
        });
        startNext();
        return this;
    }

    @NonNull
    @Override
    public Fetch cancel(int id) {
        DownloadInfo info;
        synchronized (this) {
            info = downloads.get(id);
        }
        if (info != null) stop(info, Status.CANCELLED);
        return this;
    }

    @NonNull
    @Override
    public Fetch remove(int id) {
        DownloadInfo info;
        synchronized (this) {
            info = downloads.remove(id);
        }
        if (info != null) stop(info, Status.REMOVED);
        return this;
    }

    @NonNull
    @Override
    public Fetch getDownloadsInGroup(int groupId, @NonNull Func<List<Download>> func) {
        final List<Download> result = new ArrayList<>(copies(inGroup(groupId, null)));
        post(() -> func.call(result));
        return this;
    }

    @NonNull
    @Override
    public Fetch getDownloadsInGroupWithStatus(int groupId, @NonNull List<Status> statuses, @NonNull Func<List<Download>> func) {
        final List<Download> result = new ArrayList<>(copies(inGroup(groupId, statuses)));
        post(() -> func.call(result));
        return this;
    }

    @NonNull
    @Override
    public Fetch addListener(@NonNull FetchListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
        return this;
    }

    @NonNull
    @Override
    public Fetch removeListener(@NonNull FetchListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
        return this;
    }
    // endregion

    // region running
    private synchronized List<DownloadInfo> inGroup(int groupId, List<Status> statuses) {
        List<DownloadInfo> result = new ArrayList<>();
        for (DownloadInfo info : downloads.values()) {
            if (info.getGroup() == groupId && (statuses == null || statuses.contains(info.status))) {
                result.add(info);
            }
        }
        return result;
    }

    private synchronized List<DownloadInfo> copies(List<DownloadInfo> infos) {
        List<DownloadInfo> result = new ArrayList<>();
        for (DownloadInfo info : infos) result.add(info.copy());
        return result;
    }

    private List<FetchListener> listeners() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private void log(String message) {
        if (configuration.loggingEnabled) Log.d(TAG, message);
    }

    /**
     * Stops a queued or running download: one not started yet changes state at once, a running one
     * when its thread sees the request.
     */
    private void stop(DownloadInfo info, Status newStatus) {
        final DownloadInfo copy;
        synchronized (this) {
            if (info.status == Status.DOWNLOADING) {
                info.stopRequest = newStatus;
                return;
            }
            if (info.status == Status.COMPLETED || info.status == Status.FAILED || info.status == Status.CANCELLED) {
                if (newStatus != Status.REMOVED) return;
            }
            if (newStatus == Status.PAUSED && info.status != Status.QUEUED) return;
            info.status = newStatus;
            copy = info.copy();
        }
        notifyStopped(copy);
    }

    private void notifyStopped(DownloadInfo copy) {
        post(() -> {
            for (FetchListener listener : listeners()) {
                if (copy.status == Status.PAUSED) listener.onPaused(copy);
                else if (copy.status == Status.CANCELLED) listener.onCancelled(copy);
                else if (copy.status == Status.REMOVED) listener.onRemoved(copy);
            }
        });
    }

    /**
     * Starts queued downloads while there is a free slot, highest priority first, then oldest.
     */
    private void startNext() {
        while (true) {
            final DownloadInfo next;
            synchronized (this) {
                if (configuration.concurrentLimit > 0 && running >= configuration.concurrentLimit) return;
                DownloadInfo best = null;
                for (DownloadInfo info : downloads.values()) {
                    if (info.status != Status.QUEUED) continue;
                    if (best == null || info.request.getPriority().ordinal() > best.request.getPriority().ordinal()
                            || (info.request.getPriority() == best.request.getPriority() && info.created < best.created)) {
                        best = info;
                    }
                }
                if (best == null) return;
                best.status = Status.DOWNLOADING;
                running++;
                next = best;
            }
            new Thread(() -> {
                try {
                    download(next);
                } finally {
                    synchronized (FetchImpl.this) {
                        running--;
                    }
                    startNext();
                }
            }, "fetch-download-" + next.getId()).start();
        }
    }

    private void download(DownloadInfo info) {
        final DownloadInfo started = copyOf(info);
        post(() -> {
            // This always reports no download blocks and a block count of 1, where Fetch2 passes
            // the blocks the download is split into.
            for (FetchListener listener : listeners()) listener.onStarted(started, Collections.emptyList(), 1);
        });
        File file = new File(info.getFile());
        // Only a download stopped part way asks for the rest; a new one writes the file from the start
        long existing = info.downloaded > 0 && file.isFile() ? file.length() : 0;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                fail(info, Error.FILE_NOT_CREATED, new IOException("Could not create folder " + parent));
                return;
            }
            URLConnection connection = downloader.connect(info.request.getUrl(), info.request.getHeaders(), existing);
            boolean append = false;
            if (connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) connection).getResponseCode();
                if (code < 200 || code > 299) {
                    ((HttpURLConnection) connection).disconnect();
                    fail(info, Error.REQUEST_NOT_SUCCESSFUL, new IOException("HTTP " + code));
                    return;
                }
                append = code == HttpURLConnection.HTTP_PARTIAL;
            }
            long length = connection.getContentLengthLong();
            long downloaded = append ? existing : 0;
            synchronized (this) {
                info.downloaded = downloaded;
                info.total = length < 0 ? -1 : downloaded + length;
            }
            long startTime = System.currentTimeMillis();
            long lastReport = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buffer = new byte[32 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (info.stopRequest != null) break;
                    out.write(buffer, 0, read);
                    downloaded += read;
                    synchronized (this) {
                        info.downloaded = downloaded;
                    }
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        long elapsed = Math.max(1, now - startTime);
                        long bytesPerSecond = (downloaded - (append ? existing : 0)) * 1000 / elapsed;
                        long eta = info.total > 0 && bytesPerSecond > 0 ? (info.total - downloaded) * 1000 / bytesPerSecond : -1;
                        final DownloadInfo progress = copyOf(info);
                        post(() -> {
                            for (FetchListener listener : listeners()) listener.onProgress(progress, eta, bytesPerSecond);
                        });
                    }
                }
            }
            final DownloadInfo done;
            synchronized (this) {
                if (info.stopRequest != null) {
                    info.status = info.stopRequest;
                    info.stopRequest = null;
                    done = info.copy();
                } else {
                    info.status = Status.COMPLETED;
                    info.total = downloaded;
                    done = info.copy();
                }
            }
            log("finished " + done);
            if (done.status == Status.COMPLETED) {
                post(() -> {
                    for (FetchListener listener : listeners()) listener.onCompleted(done);
                });
            } else {
                notifyStopped(done);
            }
        } catch (IOException e) {
            // Every I/O failure is reported as UNKNOWN here. Fetch2 maps common causes, such as a
            // lost connection or a timeout, to their own Error values.
            fail(info, Error.UNKNOWN, e);
        }
    }

    private synchronized DownloadInfo copyOf(DownloadInfo info) {
        return info.copy();
    }

    private void fail(DownloadInfo info, Error error, Throwable throwable) {
        final DownloadInfo failed;
        synchronized (this) {
            if (info.stopRequest != null) {
                info.status = info.stopRequest;
                info.stopRequest = null;
                failed = info.copy();
            } else {
                info.status = Status.FAILED;
                info.error = error;
                failed = info.copy();
            }
        }
        log("failed " + failed + ": " + throwable);
        if (failed.status != Status.FAILED) {
            notifyStopped(failed);
            return;
        }
        post(() -> {
            for (FetchListener listener : listeners()) listener.onError(failed, error, throwable);
        });
    }
    // endregion
}
