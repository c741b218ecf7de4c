// Stand-in for firebase-firestore (not served here), written for this app: only the members the app calls.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory Firestore: documents are kept by path for the life of the default FirebaseApp (as the
 * SDK's instance belongs to its app, a new app gets a new, empty store), writes are applied
 * at once and atomically, and snapshot listeners are called on the main thread with the new
 * result whenever a write changes what they watch. Task callbacks run on the main thread, as with
 * the SDK.
 */
public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    /** The default FirebaseApp this instance belongs to (null when none is set up). */
    private final FirebaseApp app;

    /** Document path ("col/doc/sub/doc") -> stored data. */
    private final Map<String, Map<String, Object>> documents = new HashMap<>();

    private final List<SnapshotRegistration> registrations = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();

    private FirebaseFirestore(FirebaseApp app) {
        this.app = app;
    }

    @NonNull
    public static synchronized FirebaseFirestore getInstance() {
        FirebaseApp app;
        try {
            // With no default app set up, the stub goes on with a null app, while the SDK's
            // getInstance() throws IllegalStateException.
            app = FirebaseApp.getInstance();
        } catch (IllegalStateException e) {
            app = null;
        }
        if (instance == null || instance.app != app) {
            instance = new FirebaseFirestore(app);
        }
        return instance;
    }

    public void setFirestoreSettings(@NonNull FirebaseFirestoreSettings settings) {
        // Settings are only stored and change nothing here, and no call is rejected after first
        // use, where the SDK throws IllegalStateException.
        this.settings = settings;
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        String path = normalizePath(collectionPath);
        if (path.isEmpty() || path.split("/").length % 2 == 0) {
            throw new IllegalArgumentException("Invalid collection reference. Collection references must have an odd number of segments, but " + collectionPath + " has " + path.split("/").length);
        }
        return new CollectionReference(this, path);
    }

    @NonNull
    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    // region store
    static String normalizePath(String path) {
        StringBuilder builder = new StringBuilder();
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) continue;
            if (builder.length() > 0) builder.append('/');
            builder.append(segment);
        }
        return builder.toString();
    }

    static String parentPath(String documentPath) {
        int slash = documentPath.lastIndexOf('/');
        return slash < 0 ? "" : documentPath.substring(0, slash);
    }

    synchronized Map<String, Object> readDocument(String path) {
        Map<String, Object> data = documents.get(path);
        return data == null ? null : DocumentMapper.copyData(data);
    }

    /**
     * Copies of the documents directly in the collection, by path.
     */
    synchronized Map<String, Map<String, Object>> readCollection(String collectionPath) {
        Map<String, Map<String, Object>> result = new HashMap<>();
        for (Map.Entry<String, Map<String, Object>> entry : documents.entrySet()) {
            if (parentPath(entry.getKey()).equals(collectionPath)) {
                result.put(entry.getKey(), DocumentMapper.copyData(entry.getValue()));
            }
        }
        return result;
    }

    /**
     * Applies the writes together (all or none) and completes the task; listeners then get the
     * new data.
     */
    Task<Void> commit(List<Mutation> mutations) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        try {
            synchronized (this) {
                Map<String, Map<String, Object>> changed = new HashMap<>();
                for (Mutation mutation : mutations) {
                    Map<String, Object> current = changed.containsKey(mutation.path)
                            ? changed.get(mutation.path) : documents.get(mutation.path);
                    changed.put(mutation.path, mutation.apply(current == null ? null : DocumentMapper.copyData(current)));
                }
                for (Map.Entry<String, Map<String, Object>> entry : changed.entrySet()) {
                    if (entry.getValue() == null) {
                        documents.remove(entry.getKey());
                    } else {
                        documents.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (FirebaseFirestoreException e) {
            source.setException(e);
            return source.getTask();
        }
        notifyListeners();
        // The task succeeds as soon as the data is stored, while the SDK completes it only when
        // the server acknowledges the write.
        source.setResult(null);
        return source.getTask();
    }
    // endregion

    // region listeners
    ListenerRegistration register(SnapshotRegistration registration) {
        synchronized (registrations) {
            registrations.add(registration);
        }
        mainHandler.post(registration::check);
        return registration;
    }

    void unregister(SnapshotRegistration registration) {
        synchronized (registrations) {
            registrations.remove(registration);
        }
    }

    private void notifyListeners() {
        List<SnapshotRegistration> current;
        synchronized (registrations) {
            current = new ArrayList<>(registrations);
        }
        for (SnapshotRegistration registration : current) {
            mainHandler.post(registration::check);
        }
    }

    /**
     * One snapshot listener: on each check it reads its target again and calls the listener when
     * the result differs from the one it delivered last (the first check always delivers).
     */
    abstract static class SnapshotRegistration implements ListenerRegistration {
        private final FirebaseFirestore firestore;
        private boolean active = true;
        private boolean delivered = false;
        private Object lastState;

        SnapshotRegistration(FirebaseFirestore firestore) {
            this.firestore = firestore;
        }

        /** The current state of the target, comparable with equals(). */
        abstract Object readState();

        /** Calls the listener with a snapshot of that state. */
        abstract void deliver(Object state);

        void check() {
            if (!active) return;
            Object state = readState();
            if (delivered && state.equals(lastState)) return;
            delivered = true;
            lastState = state;
            deliver(state);
        }

        @Override
        public void remove() {
            active = false;
            firestore.unregister(this);
        }
    }
    // endregion
}
