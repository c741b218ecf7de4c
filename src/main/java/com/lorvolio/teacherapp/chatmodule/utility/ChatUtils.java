package com.lorvolio.teacherapp.chatmodule.utility;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateUtils;
import android.util.Log;

import com.lorvolio.teacher.R;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Helpers of the chat module: chat folders, file names and sizes, and message dates.
 */
public class ChatUtils {

    private static final Random random = new Random();

    /**
     * The app's folder for chat media: "<app name>" in the app's external Downloads folder (the
     * same root MyApp sets up). Created when missing.
     */
    public static File getAppFolder(Context context) {
        File folder = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), context.getString(R.string.app_name));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * Copies of the files this user sent: "Sent" inside the app folder. Created when missing.
     */
    public static File getSentFolder(Context context) {
        File folder = new File(getAppFolder(context), "Sent");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder;
    }

    /**
     * Puts a ".nomedia" file in the app and sent folders so the gallery does not list chat media.
     */
    public static void createNoMediaFiles(Context context) {
        File[] folders = {getAppFolder(context), getSentFolder(context)};
        for (File folder : folders) {
            File noMedia = new File(folder, ".nomedia");
            try {
                if (!noMedia.exists()) {
                    noMedia.createNewFile();
                }
            } catch (IOException e) {
                Log.e("ChatUtils", "createNoMediaFiles: " + noMedia.getAbsolutePath(), e);
            }
        }
    }

    /**
     * The file name with every character other than letters, digits, '.', '-' and '_' replaced by
     * '_', for use as an upload part name.
     */
    public static String sanitizeFileName(String fileName) {
        if (fileName == null) {
            return null;
        }
        return fileName.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /**
     * Size in B, KB, MB or GB with up to two decimals, e.g. 1536 gives "1.5 KB".
     */
    public static String formatFileSize(long size) {
        // Zero and negative sizes give "0 B"; this also keeps log10 away from zero.
        if (size <= 0) {
            return "0 B";
        }
        final String[] units = {"B", "KB", "MB", "GB", "TB"};
        // The unit index is floor(log1024(size)); e.g. 1536 gives log10(1536)/log10(1024) ≈ 1.06,
        // so 1 and "1.5 KB".
        int group = (int) (Math.log10(size) / Math.log10(1024));
        // Sizes of 1024^5 bytes and more stay in TB instead of running past the array.
        group = Math.min(group, units.length - 1);
        return new DecimalFormat("#,##0.##").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    /**
     * Time of day of a message, e.g. "10:05 AM".
     */
    public static String formatTime(long timestamp) {
        // A new formatter on each call, since SimpleDateFormat is not thread-safe; "hh" gives
        // 12-hour time.
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(timestamp));
    }

    /**
     * Day of a message, e.g. "12 Mar 2024"; messages of one day give the same text.
     */
    public static String formatDate(long timestamp) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(timestamp));
    }

    /**
     * Time for today, "Yesterday" for yesterday, else the date.
     */
    public static String formatChatDate(long timestamp) {
        if (DateUtils.isToday(timestamp)) {
            return formatTime(timestamp);
        }
        // Adding one day moves a timestamp from yesterday into today, so isToday matches exactly
        // yesterday.
        if (DateUtils.isToday(timestamp + DateUtils.DAY_IN_MILLIS)) {
            return "Yesterday";
        }
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date(timestamp));
    }

    /**
     * Random four-digit code, used as a group's notification id.
     */
    public static int randomCode() {
        // nextInt(9000) gives 0..8999, so codes run from 1000 to 9999; two groups can draw the
        // same code.
        return 1000 + random.nextInt(9000);
    }
}
