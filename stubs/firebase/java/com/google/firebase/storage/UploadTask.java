// Stand-in for firebase-storage (not served here), written for this app: only the members the app calls.
package com.google.firebase.storage;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the file of a Uri into the storage folder on a background thread, reporting bytes copied.
 */
public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {

    public class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }

    private final StorageReference reference;
    private final Uri uri;

    UploadTask(StorageReference reference, Uri uri) {
        this.reference = reference;
        this.uri = uri;
    }

    void start() {
        new Thread(this::run, "storage-upload").start();
    }

    private void run() {
        File target = reference.getFile();
        long total = -1;
        long copied = 0;
        try (InputStream in = openInput()) {
            if ("file".equals(uri.getScheme())) {
                total = new File(uri.getPath()).length();
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("Could not create folder " + parent);
            }
            try (OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    copied += read;
                    // For a Uri that is not a file Uri, the size is not known, so the total given
                    // is the bytes copied so far. The library reports -1 as the total in that
                    // case.
                    notifyProgress(new TaskSnapshot(copied, total < 0 ? copied : total));
                }
            }
            finish(new TaskSnapshot(copied, copied), null);
        } catch (IOException e) {
            target.delete();
            finish(null, new FirebaseException("An unknown error occurred, please check the HTTP result code and inner exception for server response.", e));
        }
    }

    @NonNull
    private InputStream openInput() throws IOException {
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return new FileInputStream(uri.getPath());
        }
        if (reference.getStorage().getContext() == null) {
            throw new IOException("Cannot read " + uri + " without a context");
        }
        InputStream in = reference.getStorage().getContext().getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("Cannot read " + uri);
        return in;
    }
}
