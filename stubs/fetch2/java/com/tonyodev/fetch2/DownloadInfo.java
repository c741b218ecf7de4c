// Stand-in for Fetch2 3.x (com.tonyodev.fetch2, not served here), written for this app: only the members the app calls.
package com.tonyodev.fetch2;

import androidx.annotation.NonNull;

/**
 * The state Fetch keeps for one download; listeners get copies.
 */
final class DownloadInfo implements Download {

    final Request request;
    final long created;
    Status status = Status.QUEUED;
    Error error;
    long downloaded;
    long total = -1;
    /** Set to PAUSED, CANCELLED or REMOVED to stop a running download. */
    volatile Status stopRequest;

    DownloadInfo(Request request, long created) {
        this.request = request;
        this.created = created;
    }

    @Override
    public int getId() {
        return request.getId();
    }

    @NonNull
    @Override
    public String getFile() {
        return request.getFile();
    }

    @Override
    public int getGroup() {
        return request.getGroupId();
    }

    @Override
    public String getTag() {
        return request.getTag();
    }

    @NonNull
    @Override
    public Status getStatus() {
        return status;
    }

    DownloadInfo copy() {
        DownloadInfo copy = new DownloadInfo(request, created);
        copy.status = status;
        copy.error = error;
        copy.downloaded = downloaded;
        copy.total = total;
        return copy;
    }

    @NonNull
    @Override
    public String toString() {
        return "Download(id=" + getId() + ", url=" + request.getUrl() + ", file=" + getFile() + ", group=" + getGroup()
                + ", tag=" + getTag() + ", status=" + status + ", error=" + error + ", downloaded=" + downloaded
                + ", total=" + total + ")";
    }
}
