// Stand-in for firebase-firestore (not served here), written for this app: only the members the app calls.
package com.google.firebase.firestore;

/**
 * Handle of a snapshot listener; remove() stops further events.
 */
public interface ListenerRegistration {
    void remove();
}
