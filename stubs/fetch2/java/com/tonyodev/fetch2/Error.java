// Stand-in for Fetch2 3.x (com.tonyodev.fetch2, not served here), written for this app: only the members the app calls.
package com.tonyodev.fetch2;

/**
 * Why a request or download failed.
 */
public enum Error {
    UNKNOWN,
    REQUEST_WITH_ID_ALREADY_EXIST,
    DOWNLOAD_NOT_FOUND,
    REQUEST_NOT_SUCCESSFUL,
    FILE_NOT_CREATED
}
