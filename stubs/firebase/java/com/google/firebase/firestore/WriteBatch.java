// Stand-in for firebase-firestore (not served here), written for this app: only the members the app calls.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes collected and applied together by commit().
 */
public class WriteBatch {

    private final FirebaseFirestore firestore;
    private final List<Mutation> mutations = new ArrayList<>();
    private boolean committed = false;

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    @NonNull
    public WriteBatch set(@NonNull DocumentReference documentRef, @NonNull Object data) {
        // Unlike the library's WriteBatch, this does not check that the reference belongs to this
        // batch's FirebaseFirestore, so a reference from another instance is accepted.
        verifyNotCommitted();
        mutations.add(Mutation.set(documentRef.getPath(), data, false));
        return this;
    }

    @NonNull
    public WriteBatch set(@NonNull DocumentReference documentRef, @NonNull Object data, @NonNull SetOptions options) {
        verifyNotCommitted();
        mutations.add(Mutation.set(documentRef.getPath(), data, options.isMerge()));
        return this;
    }

    @NonNull
    public Task<Void> commit() {
        verifyNotCommitted();
        committed = true;
        return firestore.commit(mutations);
    }

    private void verifyNotCommitted() {
        if (committed) {
            throw new IllegalStateException("A write batch can no longer be used after commit() has been called.");
        }
    }
}
