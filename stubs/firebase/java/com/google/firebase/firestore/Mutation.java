// Stand-in for firebase-firestore (not served here), written for this app: only the members the app calls.
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One write to one document: set (replace or merge), update, or delete.
 */
abstract class Mutation {

    final String path;

    Mutation(String path) {
        this.path = path;
    }

    /**
     * The new data of the document given its current data (null when absent); null deletes it.
     */
    abstract Map<String, Object> apply(Map<String, Object> current) throws FirebaseFirestoreException;

    static Mutation set(String path, Object data, final boolean merge) {
        final Map<String, Object> values = DocumentMapper.serializeData(data);
        return new Mutation(path) {
            @Override
            Map<String, Object> apply(Map<String, Object> current) {
                Map<String, Object> target = (merge && current != null) ? current : new LinkedHashMap<>();
                mergeInto(target, values);
                return target;
            }
        };
    }

    static Mutation update(String path, Map<String, Object> fields) {
        final Map<String, Object> values = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            values.put(entry.getKey(), DocumentMapper.serialize(entry.getValue()));
        }
        return new Mutation(path) {
            @Override
            Map<String, Object> apply(Map<String, Object> current) throws FirebaseFirestoreException {
                if (current == null) {
                    throw new FirebaseFirestoreException("No document to update: " + this.path, FirebaseFirestoreException.Code.NOT_FOUND);
                }
                for (Map.Entry<String, Object> entry : values.entrySet()) {
                    setField(current, entry.getKey().split("\\."), entry.getValue());
                }
                return current;
            }
        };
    }

    static Mutation delete(String path) {
        return new Mutation(path) {
            @Override
            Map<String, Object> apply(Map<String, Object> current) {
                return null;
            }
        };
    }

    /**
     * Writes the values into target: nested maps are merged key by key, FieldValues are applied to
     * the stored value, anything else replaces it.
     */
    @SuppressWarnings("unchecked")
    private static void mergeInto(Map<String, Object> target, Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            Object existing = target.get(entry.getKey());
            if (value instanceof FieldValue) {
                target.put(entry.getKey(), ((FieldValue) value).apply(existing));
            } else if (value instanceof Map) {
                Map<String, Object> nested = existing instanceof Map ? (Map<String, Object>) existing : new LinkedHashMap<>();
                mergeInto(nested, (Map<String, Object>) value);
                target.put(entry.getKey(), nested);
            } else {
                target.put(entry.getKey(), DocumentMapper.copyValue(value));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void setField(Map<String, Object> target, String[] fieldPath, Object value) {
        Map<String, Object> map = target;
        for (int i = 0; i < fieldPath.length - 1; i++) {
            Object next = map.get(fieldPath[i]);
            if (!(next instanceof Map)) {
                next = new LinkedHashMap<String, Object>();
                map.put(fieldPath[i], next);
            }
            map = (Map<String, Object>) next;
        }
        String last = fieldPath[fieldPath.length - 1];
        if (value instanceof FieldValue) {
            map.put(last, ((FieldValue) value).apply(map.get(last)));
        } else if (value instanceof Map) {
            Map<String, Object> nested = new LinkedHashMap<>();
            mergeInto(nested, (Map<String, Object>) value);
            map.put(last, nested);
        } else {
            map.put(last, DocumentMapper.copyValue(value));
        }
    }
}
