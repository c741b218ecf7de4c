/*
 * Static helpers shared across screens: session-expiry and loading dialogs, date and label
 * formatting, device and Wi-Fi details, downloads, image display and HMAC signing. imageLoader is
 * one shared instance, which Companion.setOptions must initialise before loadImage can display
 * anything. handleSessionExpired writes to SecurePreferences and opens the sign-in screen in a
 * fresh task, and getDeviceId reads from those same preferences.
 */
package com.lorvolio.teacherapp.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorvolio.teacher.R;
import com.lorvolio.teacherapp.LoginActivity;
import com.lorvolio.teacherapp.application.MyApp;
import com.lorvolio.teacherapp.retrofit.NDKFiles;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * App-wide constants and helpers shared by the screens.
 */
public class Constants {

    /** Files that the pickers offer: documents and images. */
    public static final String[] MIME_TYPES = {"application/pdf", "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "text/plain", "image/*"};

    /** Where the server keeps uploaded attachments. */
    public static final String ATTACHMENT_BASE_URL = NDKFiles.getBaseUrl() + "uploads/";

    /**
     * Fixed values that identify the platform and the user role as plain strings.
     */
    public static final String deviceType = "android";
    public static final String userType = "teacher";

    /**
     * Mutable and static, so one value is shared by every screen that reads or writes it.
     */
    public static long downloadId;
    /**
     * One loader for the whole app; displayImage works only after init has received a
     * configuration.
     */
    public static ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * 62 characters: 26 upper-case letters, 26 lower-case letters and 10 digits.
     */
    private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    public static class Companion {
        public static void setOptions(ImageLoaderConfiguration configuration) {
            // Gives the shared loader its configuration, such as the one GetOption.getOptions
            // builds.
            imageLoader.init(configuration);
        }
    }

    /**
     * The server ended the session: tells the teacher, clears the token and goes back to sign-in.
     */
    public static void handleSessionExpired(final Context context) {
        // Nothing happens until the teacher taps OK; the dialog alone does not clear the session.
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(context.getString(R.string.app_name))
                .setContentText("Your session has expired. Please sign in again.")
                .setConfirmText(context.getString(R.string.button_ok))
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        // The stored token is overwritten and the login flag is cleared before
                        // sign-in opens, so the sign-in screen starts from a logged-out state.
                        SecurePreferences.putString("TEA_TOKEN", "DEFAULT_TEACHER_TOKEN_PLACEHOLDER");
                        SecurePreferences.putBoolean("IS_LOGIN", false);
                        Intent intent = new Intent(context, LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the task, so
                        // Back cannot return to a screen of the expired session; NEW_TASK also
                        // lets a non-Activity context start the activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                        // Only an Activity can be finished; for any other context, the cleared
                        // task has already removed the screens.
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                })
                .show();
    }

    /** A loading dialog that the caller shows and dismisses. */
    public static SweetAlertDialog createProgressDialog(Context context) {
        SweetAlertDialog dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
        dialog.setTitleText(context.getString(R.string.title_loading));
        // Not cancelable, so the Back key cannot close it; the caller has to dismiss it on every
        // outcome.
        dialog.setCancelable(false);
        return dialog;
    }

    /** Re-formats a date string; a value that does not parse comes back as it was. */
    public static String convertDateFormat(String value, String fromPattern, String toPattern) {
        // A null input gives "", but unparseable text comes back unchanged.
        if (value == null) {
            return "";
        }
        try {
            // Locale.ENGLISH keeps month and day names in English whatever the device locale;
            // parse reads from the start of the text and can ignore characters left over at the
            // end.
            Date date = new SimpleDateFormat(fromPattern, Locale.ENGLISH).parse(value);
            return new SimpleDateFormat(toPattern, Locale.ENGLISH).format(date);
        } catch (ParseException e) {
            return value;
        }
    }

    /** Label of a timetable slot, counted from 0. */
    public static String getLectureName(int index) {
        // Index 0 gives "Lecture 1" and index 4 gives "Lecture 5".
        return "Lecture " + (index + 1);
    }

    public static String getAppVersion(Context context) {
        try {
            // Looks up the versionName of this app's own package; "" if the lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        // Reads the value stored under "DEVICE_ID", or "" if none has been stored.
        return SecurePreferences.getString("DEVICE_ID", "");
    }

    /** Downloads the file into the app's folder through the system's download manager. */
    public static long startDownload(Context context, Uri uri, String fileName) {
        // The file goes to appRootPath under fileName, and the notification stays after completion
        // so the teacher can open the file.
        DownloadManager.Request request = new DownloadManager.Request(uri)
                .setTitle(fileName)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationUri(Uri.fromFile(new File(MyApp.getInstance().appRootPath, fileName)));
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Returns the id DownloadManager assigns, which identifies this download in later queries
        // and in its completion broadcast.
        return manager.enqueue(request);
    }

    /** Shows the image with the progress bar visible until it has loaded or failed. */
    public static void loadImage(Context context, String name, String url, ImageView imageView, final ProgressBar progressBar) {
        // The listener only toggles the progress bar; the image itself, and any placeholder, come
        // from the loader's display options.
        imageLoader.displayImage(url, imageView, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public static String getWifiSsid(Context context) {
        WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        // getSSID typically returns the network name wrapped in double quotes; the result is ""
        // only when getConnectionInfo returns null.
        return info == null ? "" : info.getSSID();
    }

    public static String getWifiMacAddress(Context context) {
        WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        // Returns "" in the same null case as getWifiSsid.
        return info == null ? "" : info.getMacAddress();
    }

    public static String generateRandomString(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder builder = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is drawn uniformly from the 62-character set, so a length of 8 gives
            // 62^8 possible strings; length 0 gives "".
            builder.append(ALPHANUMERIC.charAt(random.nextInt(ALPHANUMERIC.length())));
        }
        return builder.toString();
    }

    /** HMAC-SHA256 of the data under the key, Base64 without line breaks. */
    public static String computeHash(String data, String key) throws SignatureException {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The key's UTF-8 bytes become the HMAC-SHA256 key as they are.
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            // The 32-byte digest becomes 44 Base64 characters, and NO_WRAP keeps them on one line.
            return Base64.encodeToString(mac.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, including a null data or key, reaches the caller as a
            // SignatureException that carries the original message.
            throw new SignatureException("Failed to generate HMAC : " + e.getMessage());
        }
    }
}
