// Stand-in for Fetch2 3.x (com.tonyodev.fetch2, not served here), written for this app: only the members the app calls.
package com.tonyodev.fetch2;

/**
 * Network a download may run on.
 */
public enum NetworkType {
    ALL
}
