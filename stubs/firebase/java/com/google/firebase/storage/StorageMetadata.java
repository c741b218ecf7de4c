// Stand-in for firebase-storage (not served here), written for this app: only the members the app calls.
package com.google.firebase.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Metadata given with an upload (its content type).
 */
public class StorageMetadata {

    private final String contentType;

    private StorageMetadata(String contentType) {
        this.contentType = contentType;
    }

    public static class Builder {
        private String contentType;

        public Builder() {
        }

        @NonNull
        public Builder setContentType(@Nullable String contentType) {
            this.contentType = contentType;
            return this;
        }

        @NonNull
        public StorageMetadata build() {
            return new StorageMetadata(contentType);
        }
    }
}
