/*
 * AsyncTask that fetches the first URL passed to execute and saves it as appRootPath/fileName
 * while a non-cancelable progress dialog is shown. onPreExecute shows the dialog, doInBackground
 * streams the response body to disk off the main thread, and onPostExecute closes the dialog and
 * then calls the listener, but only when doInBackground returned the file name. A status other
 * than 200, or any exception, ends with null.
 */
package com.lorvolio.teacherapp.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.application.MyApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into appRootPath under the given file name, with a progress dialog, and hands
 * the file name to the listener when the file is saved. A failed download leaves no file behind
 * and does not call the listener.
 */
public class DownloadFile extends AsyncTask<String, Void, String> {

    public interface DownloadListener {
        void onDownloadComplete(String path);
    }

    private final String fileName;
    private final DownloadListener listener;
    private final ProgressDialog progressDialog;

    public DownloadFile(Context context, String fileName, DownloadListener listener) {
        this.fileName = fileName;
        this.listener = listener;
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setMessage(context.getString(R.string.title_loading));
        this.progressDialog.setCancelable(false);
    }

    @Override
    protected void onPreExecute() {
        progressDialog.show();
    }

    @Override
    protected String doInBackground(String... urls) {
        // If a file with this name already exists, FileOutputStream overwrites it.
        File file = new File(MyApp.getInstance().appRootPath, fileName);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            connection.connect();
            // Any other code returns null before the file is opened, so nothing is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("DownloadFile", "Server returned HTTP " + connection.getResponseCode());
                return null;
            }
            // try-with-resources closes both streams even when a read or write throws, before the
            // catch deletes the partial file.
            try (InputStream input = connection.getInputStream();
                 OutputStream output = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                // count is the number of bytes actually read, so only that many bytes are written
                // and the last partial buffer is handled correctly.
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
            }
            // The file name, not the full path, is what onPostExecute passes to the listener.
            return fileName;
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a partly written file so that a failure leaves nothing behind.
            file.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String path) {
        // Dismisses the dialog only while it is still showing.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // null means the download failed, and in that case the listener is never called.
        if (path != null) {
            listener.onDownloadComplete(path);
        }
    }
}
