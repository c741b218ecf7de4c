// Stand-in for firebase-firestore (not served here), written for this app: only the members the app calls.
package com.google.firebase.firestore;

/**
 * Metadata of a snapshot. Writes are applied to the in-memory store at once, so a snapshot never
 * waits on pending writes.
 */
public final class SnapshotMetadata {

    private final boolean hasPendingWrites;

    SnapshotMetadata(boolean hasPendingWrites) {
        this.hasPendingWrites = hasPendingWrites;
    }

    public boolean hasPendingWrites() {
        return hasPendingWrites;
    }
}
