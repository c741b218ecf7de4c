// Stand-in for firebase-storage (not served here), written for this app: only the members the app calls.
package com.google.firebase.storage;

/**
 * Called on the main thread as a transfer goes on.
 */
public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
