// Stand-in for firebase-firestore (not served here), written for this app: only the members the app calls.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

/**
 * The data of one document at the time it was read (null data when it does not exist).
 */
public class DocumentSnapshot {

    final FirebaseFirestore firestore;
    final String path;
    final Map<String, Object> data;

    DocumentSnapshot(FirebaseFirestore firestore, String path, Map<String, Object> data) {
        this.firestore = firestore;
        this.path = path;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    @Nullable
    public Map<String, Object> getData() {
        return data == null ? null : DocumentMapper.copyData(data);
    }

    @NonNull
    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @NonNull
    public SnapshotMetadata getMetadata() {
        // Always false metadata, unlike the SDK, which reports pending writes and cache origin.
        return new SnapshotMetadata(false);
    }

    /**
     * The document as an object of the class (null when it does not exist).
     */
    @Nullable
    public <T> T toObject(@NonNull Class<T> valueType) {
        return data == null ? null : DocumentMapper.toObject(DocumentMapper.copyData(data), valueType);
    }

    @Override
    public String toString() {
        return "DocumentSnapshot{key=" + path + ", data=" + data + '}';
    }
}
