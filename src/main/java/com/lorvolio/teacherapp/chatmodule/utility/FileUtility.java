package com.lorvolio.teacherapp.chatmodule.utility;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.UUID;

/**
 * File helpers shared by the screens that pick, attach and open files: a picked Uri as a local
 * path, the kind of a file from its extension, and an Intent that opens a file in another app.
 */
public class FileUtility {

    /**
     * Creates the temp folder; called once at start.
     */
    public static void init(Context context) {
        getTempFolder(context.getApplicationContext());
    }

    /**
     * Folder that holds copies of picked files that have no path of their own; emptied by its
     * users once the copies are no longer needed.
     */
    public static File getTempFolder(Context context) {
        File folder = new File(context.getCacheDir(), "picked_files");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * Local path of a picked Uri: the file itself for file: Uris, the MediaStore path when the
     * provider gives one, else a copy of the content in the temp folder. Null when the content
     * cannot be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file: Uri already carries a usable path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        String dataPath = queryDataColumn(context, uri);
        // A _data path that cannot be read falls through to the copy below.
        if (dataPath != null && new File(dataPath).canRead()) {
            return dataPath;
        }
        return copyToTempFolder(context, uri);
    }

    private static String queryDataColumn(Context context, Uri uri) {
        // Any failure of the query is logged and treated as no path; try-with-resources closes the
        // cursor.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0 && !cursor.isNull(index)) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // Providers without a _data column refuse the projection
            Log.d("FileUtility", "queryDataColumn: " + e.getMessage());
        }
        return null;
    }

    private static String copyToTempFolder(Context context, Uri uri) {
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // Column 0 is DISPLAY_NAME, the only column asked for.
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                name = cursor.getString(0);
            }
        } catch (Exception e) {
            Log.d("FileUtility", "copyToTempFolder: " + e.getMessage());
        }
        if (name == null) {
            // Without a display name, the copy is named by the current time, with an extension
            // taken from the MIME type when one is known.
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
            name = "file_" + System.currentTimeMillis() + (extension == null ? "" : "." + extension);
        }
        // Each copy gets a folder of its own, so it keeps its name and never replaces an earlier one
        File folder = new File(getTempFolder(context), UUID.randomUUID().toString());
        folder.mkdirs();
        // getName() drops any folder parts of the display name, so the copy stays inside its own
        // folder.
        File target = new File(folder, new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            // A provider may give no stream; the caller then gets null, as for a read failure.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[32 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return target.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            Log.e("FileUtility", "copyToTempFolder: " + uri, e);
            // A partial copy is removed so no truncated file is left behind.
            target.delete();
            return null;
        }
    }

    /**
     * Whether the path names an image file (by its extension).
     */
    public static boolean isImageFile(String path) {
        String mimeType = getMimeType(path);
        return mimeType != null && mimeType.startsWith("image/");
    }

    /**
     * Whether the file can be previewed in an image view: an image, or a video (shown by a frame).
     */
    public static boolean isViewableFile(String path) {
        String mimeType = getMimeType(path);
        return mimeType != null && (mimeType.startsWith("image/") || mimeType.startsWith("video/"));
    }

    /**
     * An ACTION_VIEW Intent for the file, through the app's FileProvider, with read permission
     * granted to the app that opens it.
     */
    public static Intent getOpenFileIntent(Context context, File file) {
        // The authority must match the FileProvider declared as packageName + ".provider"; a file
        // outside its configured paths makes getUriForFile throw.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        String mimeType = getMimeType(file.getName());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType == null ? "*/*" : mimeType);
        // NEW_TASK lets a non-Activity context start the viewer.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    private static String getMimeType(String path) {
        if (path == null) {
            return null;
        }
        // MimeTypeMap looks up lowercase extensions, so "PHOTO.JPG" still maps; Locale.ROOT keeps
        // the lowering independent of the user's language.
        String extension = FilenameUtils.getExtension(path).toLowerCase(Locale.ROOT);
        if (extension.isEmpty()) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
}
