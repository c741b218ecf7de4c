// Stand-in for firebase-firestore (not served here), written for this app: only the members the app calls.
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Filters and orders the documents of one collection. Each where/orderBy returns a new query.
 * Results are sorted by the orderBy fields (an inequality field first when no orderBy is given),
 * then by document id; documents without an ordered or filtered field are left out.
 */
public class Query {

    public enum Direction {
        ASCENDING,
        DESCENDING
    }

    private enum Operator {
        ARRAY_CONTAINS,
        GREATER_THAN,
        GREATER_THAN_OR_EQUAL,
        LESS_THAN_OR_EQUAL
    }

    private static final class Filter {
        final String field;
        final Operator operator;
        final Object value;

        Filter(String field, Operator operator, Object value) {
            this.field = field;
            this.operator = operator;
            this.value = value;
        }
    }

    private static final class OrderBy {
        final String field;
        final Direction direction;

        OrderBy(String field, Direction direction) {
            this.field = field;
            this.direction = direction;
        }
    }

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final List<Filter> filters;
    private final List<OrderBy> orders;

    Query(FirebaseFirestore firestore, String collectionPath) {
        this(firestore, collectionPath, new ArrayList<>(), new ArrayList<>());
    }

    private Query(FirebaseFirestore firestore, String collectionPath, List<Filter> filters, List<OrderBy> orders) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
        this.orders = orders;
    }

    private Query withFilter(String field, Operator operator, Object value) {
        List<Filter> newFilters = new ArrayList<>(filters);
        newFilters.add(new Filter(field, operator, DocumentMapper.serialize(value)));
        return new Query(firestore, collectionPath, newFilters, orders);
    }

    @NonNull
    public Query whereArrayContains(@NonNull String field, @NonNull Object value) {
        // A second array-contains filter is simply added to the list here, whereas the SDK throws
        // when a query has more than one array-contains filter.
        return withFilter(field, Operator.ARRAY_CONTAINS, value);
    }

    @NonNull
    public Query whereGreaterThan(@NonNull String field, @NonNull Object value) {
        return withFilter(field, Operator.GREATER_THAN, value);
    }

    @NonNull
    public Query whereGreaterThanOrEqualTo(@NonNull String field, @NonNull Object value) {
        return withFilter(field, Operator.GREATER_THAN_OR_EQUAL, value);
    }

    @NonNull
    public Query whereLessThanOrEqualTo(@NonNull String field, @NonNull Object value) {
        return withFilter(field, Operator.LESS_THAN_OR_EQUAL, value);
    }

    @NonNull
    public Query orderBy(@NonNull String field, @NonNull Direction direction) {
        List<OrderBy> newOrders = new ArrayList<>(orders);
        newOrders.add(new OrderBy(field, direction));
        return new Query(firestore, collectionPath, filters, newOrders);
    }

    @NonNull
    public Task<QuerySnapshot> get() {
        TaskCompletionSource<QuerySnapshot> source = new TaskCompletionSource<>();
        // Runs the query at once on the in-memory store and completes the task immediately, unlike
        // the SDK, which completes after reading its cache or the backend.
        source.setResult(toSnapshot(run()));
        return source.getTask();
    }

    @NonNull
    public ListenerRegistration addSnapshotListener(@NonNull final EventListener<QuerySnapshot> listener) {
        return firestore.register(new FirebaseFirestore.SnapshotRegistration(firestore) {
            @Override
            Object readState() {
                return run();
            }

            @Override
            @SuppressWarnings("unchecked")
            void deliver(Object state) {
                // The error argument is always null in this stub. The SDK can pass a
                // FirebaseFirestoreException instead of a snapshot, for example when access is
                // denied.
                listener.onEvent(toSnapshot((List<Map.Entry<String, Map<String, Object>>>) state), null);
            }
        });
    }

    private QuerySnapshot toSnapshot(List<Map.Entry<String, Map<String, Object>>> rows) {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> row : rows) {
            documents.add(new QueryDocumentSnapshot(firestore, row.getKey(), DocumentMapper.copyData(row.getValue())));
        }
        return new QuerySnapshot(documents);
    }

    /**
     * The matching documents (path, data), in query order.
     */
    private List<Map.Entry<String, Map<String, Object>>> run() {
        List<Map.Entry<String, Map<String, Object>>> rows = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> entry : firestore.readCollection(collectionPath).entrySet()) {
            if (matches(entry.getValue())) {
                rows.add(new java.util.AbstractMap.SimpleImmutableEntry<>(entry.getKey(), entry.getValue()));
            }
        }
        final List<OrderBy> sortOrders = new ArrayList<>(orders);
        if (sortOrders.isEmpty()) {
            for (Filter filter : filters) {
                if (filter.operator != Operator.ARRAY_CONTAINS) {
                    sortOrders.add(new OrderBy(filter.field, Direction.ASCENDING));
                    break;
                }
            }
        }
        for (OrderBy order : sortOrders) {
            List<Map.Entry<String, Map<String, Object>>> kept = new ArrayList<>();
            for (Map.Entry<String, Map<String, Object>> row : rows) {
                if (hasField(row.getValue(), order.field)) kept.add(row);
            }
            rows = kept;
        }
        final Direction lastDirection = sortOrders.isEmpty() ? Direction.ASCENDING
                : sortOrders.get(sortOrders.size() - 1).direction;
        Collections.sort(rows, (a, b) -> {
            for (OrderBy order : sortOrders) {
                int c = DocumentMapper.compareValues(getField(a.getValue(), order.field), getField(b.getValue(), order.field));
                if (c != 0) return order.direction == Direction.ASCENDING ? c : -c;
            }
            int c = a.getKey().compareTo(b.getKey());
            return lastDirection == Direction.ASCENDING ? c : -c;
        });
        return rows;
    }

    private boolean matches(Map<String, Object> data) {
        for (Filter filter : filters) {
            if (!hasField(data, filter.field)) return false;
            Object value = getField(data, filter.field);
            switch (filter.operator) {
                case ARRAY_CONTAINS:
                    if (!(value instanceof List) || !DocumentMapper.containsValue((List<?>) value, filter.value)) return false;
                    break;
                default:
                    // Range filters only match values of the same type as the filter value
                    if (DocumentMapper.typeOrder(value) != DocumentMapper.typeOrder(filter.value)) return false;
                    int c = DocumentMapper.compareValues(value, filter.value);
                    if (filter.operator == Operator.GREATER_THAN && c <= 0) return false;
                    if (filter.operator == Operator.GREATER_THAN_OR_EQUAL && c < 0) return false;
                    if (filter.operator == Operator.LESS_THAN_OR_EQUAL && c > 0) return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static boolean hasField(Map<String, Object> data, String field) {
        Object current = data;
        for (String segment : field.split("\\.")) {
            if (!(current instanceof Map) || !((Map<String, Object>) current).containsKey(segment)) return false;
            current = ((Map<String, Object>) current).get(segment);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static Object getField(Map<String, Object> data, String field) {
        Object current = data;
        for (String segment : field.split("\\.")) {
            if (!(current instanceof Map)) return null;
            current = ((Map<String, Object>) current).get(segment);
        }
        return current;
    }
}
