// Stand-in for firebase-storage (not served here), written for this app: only the members the app calls.
package com.google.firebase.storage;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.io.File;

/**
 * A path in the storage folder.
 */
public class StorageReference {

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    @NonNull
    public StorageReference child(@NonNull String pathString) {
        StringBuilder builder = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (segment.isEmpty()) continue;
            if (builder.length() > 0) builder.append('/');
            builder.append(segment);
        }
        return new StorageReference(storage, builder.toString());
    }

    /**
     * The full path of the object, starting with "/".
     */
    @NonNull
    public String getPath() {
        return "/" + path;
    }

    @NonNull
    public UploadTask putFile(@NonNull Uri uri) {
        UploadTask task = new UploadTask(this, uri);
        task.start();
        return task;
    }

    @NonNull
    public UploadTask putFile(@NonNull Uri uri, @NonNull StorageMetadata metadata) {
        // The metadata is ignored here, while Firebase Storage stores the content type with the
        // object.
        return putFile(uri);
    }

    /**
     * The file:// URL of the stored object; fails when nothing is stored there.
     */
    @NonNull
    public Task<Uri> getDownloadUrl() {
        File file = getFile();
        if (path.isEmpty() || !file.isFile()) {
            return Tasks.forException(new FirebaseException("Object does not exist at location."));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    File getFile() {
        return new File(storage.getRootFolder(), path);
    }

    FirebaseStorage getStorage() {
        return storage;
    }
}
