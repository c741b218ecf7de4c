// Stand-in for Fetch2 3.x (com.tonyodev.fetch2, not served here), written for this app: only the members the app calls.
package com.tonyodev.fetch2core;

import androidx.annotation.NonNull;

/**
 * Callback with one result, called on the main thread.
 */
public interface Func<R> {
    void call(@NonNull R result);
}
