// Stand-in for firebase-firestore (not served here), written for this app: only the members the app calls.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;
import java.util.Collections;

/**
 * A collection path in the in-memory store; as a Query it returns all of its documents.
 */
public class CollectionReference extends Query {

    private static final String AUTO_ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    /**
     * A new document with a random 20-character id, as the SDK makes them.
     */
    @NonNull
    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(AUTO_ID_CHARS.charAt(random.nextInt(AUTO_ID_CHARS.length())));
        }
        return document(id.toString());
    }

    @NonNull
    public DocumentReference document(@NonNull String documentPath) {
        String path = collectionPath + "/" + FirebaseFirestore.normalizePath(documentPath);
        if (path.split("/").length % 2 != 0) {
            throw new IllegalArgumentException("Invalid document reference. Document references must have an even number of segments, but " + path + " has " + path.split("/").length);
        }
        return new DocumentReference(firestore, path);
    }

    /**
     * Writes the data as a new document with an auto id; the task gives its reference.
     */
    @NonNull
    public Task<DocumentReference> add(@NonNull Object data) {
        final DocumentReference reference = document();
        return firestore.commit(Collections.singletonList(Mutation.set(reference.getPath(), data, false)))
                .continueWith(task -> {
                    if (!task.isSuccessful()) throw task.getException();
                    return reference;
                });
    }
}
