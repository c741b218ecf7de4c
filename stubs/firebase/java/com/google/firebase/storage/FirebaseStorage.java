// Stand-in for firebase-storage (not served here), written for this app: only the members the app calls.
package com.google.firebase.storage;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.FirebaseApp;

import java.io.File;

/**
 * Storage kept in a local folder: the app's files dir "firebase-storage" (the JVM temp dir when no
 * FirebaseApp is set up). An object at "a/b.jpg" is the file root/a/b.jpg, and its download URL
 * is that file's file:// URL.
 */
public class FirebaseStorage {

    private static FirebaseStorage instance;

    private final Context context;
    private final File rootFolder;

    private FirebaseStorage(Context context, File rootFolder) {
        this.context = context;
        this.rootFolder = rootFolder;
    }

    /**
     * The instance of the default FirebaseApp: a new app (a new process, or a test's new
     * application) gets its own, in that app's files dir.
     */
    @NonNull
    public static synchronized FirebaseStorage getInstance() {
        Context context;
        try {
            context = FirebaseApp.getInstance().getApplicationContext();
        } catch (IllegalStateException e) {
            context = null;
        }
        if (instance == null || instance.context != context) {
            File root = context != null ? new File(context.getFilesDir(), "firebase-storage")
                    : new File(System.getProperty("java.io.tmpdir"), "firebase-storage");
            instance = new FirebaseStorage(context, root);
        }
        return instance;
    }

    @NonNull
    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    Context getContext() {
        return context;
    }

    File getRootFolder() {
        return rootFolder;
    }
}
