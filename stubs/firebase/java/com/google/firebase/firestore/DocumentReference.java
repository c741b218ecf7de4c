// Stand-in for firebase-firestore (not served here), written for this app: only the members the app calls.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Collections;
import java.util.Map;

/**
 * A document path in the in-memory store.
 */
public class DocumentReference {

    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    @NonNull
    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        return firestore.collection(path + "/" + FirebaseFirestore.normalizePath(collectionPath));
    }

    @NonNull
    public Task<DocumentSnapshot> get() {
        TaskCompletionSource<DocumentSnapshot> source = new TaskCompletionSource<>();
        // Completes at once with a copy of the data held in memory, whereas the SDK's get()
        // completes later after reading its cache or the backend.
        source.setResult(new DocumentSnapshot(firestore, path, firestore.readDocument(path)));
        return source.getTask();
    }

    @NonNull
    public Task<Void> set(@NonNull Object data) {
        return firestore.commit(Collections.singletonList(Mutation.set(path, data, false)));
    }

    @NonNull
    public Task<Void> set(@NonNull Object data, @NonNull SetOptions options) {
        return firestore.commit(Collections.singletonList(Mutation.set(path, data, options.isMerge())));
    }

    @NonNull
    public Task<Void> update(@NonNull Map<String, Object> data) {
        return firestore.commit(Collections.singletonList(Mutation.update(path, data)));
    }

    @NonNull
    public Task<Void> delete() {
        return firestore.commit(Collections.singletonList(Mutation.delete(path)));
    }

    @NonNull
    public ListenerRegistration addSnapshotListener(@NonNull final EventListener<DocumentSnapshot> listener) {
        return firestore.register(new FirebaseFirestore.SnapshotRegistration(firestore) {
            @Override
            Object readState() {
                Map<String, Object> data = firestore.readDocument(path);
                return data == null ? Collections.emptyList() : data;
            }

            @Override
            @SuppressWarnings("unchecked")
            void deliver(Object state) {
                Map<String, Object> data = state instanceof Map ? (Map<String, Object>) state : null;
                listener.onEvent(new DocumentSnapshot(firestore, path, data == null ? null : DocumentMapper.copyData(data)), null);
            }
        });
    }

    String getPath() {
        return path;
    }
}
