// Stand-in for Fetch2 3.x (com.tonyodev.fetch2, not served here), written for this app: only the members the app calls.
package com.tonyodev.fetch2;

import androidx.annotation.NonNull;

/**
 * A download Fetch knows about.
 */
public interface Download {

    int getId();

    @NonNull
    String getFile();

    int getGroup();

    String getTag();

    @NonNull
    Status getStatus();
}
