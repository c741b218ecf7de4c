// Stand-in for Fetch2 3.x (com.tonyodev.fetch2, not served here), written for this app: only the members the app calls.
package com.tonyodev.fetch2;

import androidx.annotation.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * What to download (url) to where (file), with its options. The id is made from url and file.
 */
public class Request {

    private final String url;
    private final String file;
    private final int id;
    private Priority priority = Priority.NORMAL;
    private NetworkType networkType = NetworkType.ALL;
    private String tag;
    private int groupId;
    private final Map<String, String> headers = new LinkedHashMap<>();

    public Request(@NonNull String url, @NonNull String file) {
        this.url = url;
        this.file = file;
        this.id = url.hashCode() * 31 + file.hashCode();
    }

    public int getId() {
        return id;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    String getFile() {
        return file;
    }

    public void setPriority(@NonNull Priority priority) {
        this.priority = priority;
    }

    public void setNetworkType(@NonNull NetworkType networkType) {
        // Never read in this stub: downloads run on any network, while Fetch2 waits for the type
        // set.
        this.networkType = networkType;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void addHeader(@NonNull String key, @NonNull String value) {
        headers.put(key, value);
    }

    Priority getPriority() {
        return priority;
    }

    String getTag() {
        return tag;
    }

    int getGroupId() {
        return groupId;
    }

    Map<String, String> getHeaders() {
        return headers;
    }
}
