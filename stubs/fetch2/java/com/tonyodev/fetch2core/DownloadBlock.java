// Stand-in for Fetch2 3.x (com.tonyodev.fetch2, not served here), written for this app: only the members the app calls.
package com.tonyodev.fetch2core;

/**
 * A part of a download fetched on its own; only passed through to FetchListener.
 */
public interface DownloadBlock {
}
