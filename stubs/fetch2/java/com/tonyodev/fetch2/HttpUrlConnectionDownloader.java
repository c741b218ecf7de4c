// Stand-in for Fetch2 3.x (com.tonyodev.fetch2, not served here), written for this app: only the members the app calls.
package com.tonyodev.fetch2;

import androidx.annotation.NonNull;

import com.tonyodev.fetch2core.Downloader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

/**
 * Opens downloads with HttpURLConnection (other URL schemes, e.g. file:, with their own
 * URLConnection).
 */
public class HttpUrlConnectionDownloader implements Downloader {

    private final FileDownloaderType fileDownloaderType;

    public HttpUrlConnectionDownloader(@NonNull FileDownloaderType fileDownloaderType) {
        // Never read here: every download runs as one stream, while Fetch2 splits PARALLEL ones
        // into parts.
        this.fileDownloaderType = fileDownloaderType;
    }

    /**
     * Connects to url with the headers, asking for the bytes from fromByte on when it is above 0.
     */
    URLConnection connect(String url, Map<String, String> headers, long fromByte) throws IOException {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(20_000);
        connection.setReadTimeout(20_000);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            connection.addRequestProperty(header.getKey(), header.getValue());
        }
        if (fromByte > 0) {
            connection.setRequestProperty("Range", "bytes=" + fromByte + "-");
        }
        if (connection instanceof HttpURLConnection) {
            ((HttpURLConnection) connection).setInstanceFollowRedirects(true);
            ((HttpURLConnection) connection).setRequestMethod("GET");
        }
        connection.connect();
        return connection;
    }
}
