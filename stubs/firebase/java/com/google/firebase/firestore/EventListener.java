// Stand-in for firebase-firestore (not served here), written for this app: only the members the app calls.
package com.google.firebase.firestore;

import androidx.annotation.Nullable;

/**
 * Receives snapshots (or an error) from a snapshot listener, on the main thread.
 */
public interface EventListener<T> {
    void onEvent(@Nullable T value, @Nullable FirebaseFirestoreException error);
}
