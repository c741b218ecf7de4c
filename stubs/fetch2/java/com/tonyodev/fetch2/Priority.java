// Stand-in for Fetch2 3.x (com.tonyodev.fetch2, not served here), written for this app: only the members the app calls.
package com.tonyodev.fetch2;

/**
 * Order in which queued downloads start.
 */
public enum Priority {
    LOW,
    NORMAL,
    HIGH
}
