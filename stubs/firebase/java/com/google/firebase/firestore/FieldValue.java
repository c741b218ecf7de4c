// Stand-in for firebase-firestore (not served here), written for this app: only the members the app calls.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sentinel values for set()/update() that change an array field in place instead of replacing it.
 */
public abstract class FieldValue {

    FieldValue() {
    }

    /**
     * Returns the new value of the field, given its stored value (null when absent).
     */
    abstract Object apply(Object current);

    /**
     * Adds each element not already present to the array field (a missing or non-array field
     * becomes an array of the elements).
     */
    @NonNull
    public static FieldValue arrayUnion(@NonNull Object... elements) {
        final List<Object> values = DocumentMapper.serializeList(Arrays.asList(elements));
        return new FieldValue() {
            @Override
            Object apply(Object current) {
                List<Object> result = current instanceof List ? new ArrayList<>((List<?>) current) : new ArrayList<>();
                for (Object value : values) {
                    if (!DocumentMapper.containsValue(result, value)) {
                        result.add(value);
                    }
                }
                return result;
            }
        };
    }

    /**
     * Removes every occurrence of each element from the array field (a missing or non-array field
     * becomes an empty array).
     */
    @NonNull
    public static FieldValue arrayRemove(@NonNull Object... elements) {
        final List<Object> values = DocumentMapper.serializeList(Arrays.asList(elements));
        return new FieldValue() {
            @Override
            Object apply(Object current) {
                List<Object> result = new ArrayList<>();
                if (current instanceof List) {
                    for (Object item : (List<?>) current) {
                        if (!DocumentMapper.containsValue(values, item)) {
                            result.add(item);
                        }
                    }
                }
                return result;
            }
        };
    }
}
