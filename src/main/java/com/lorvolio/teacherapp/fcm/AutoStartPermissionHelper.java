package com.lorvolio.teacherapp.fcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import java.util.Locale;

/**
 * Some phone makers stop apps from starting in the background, which holds back push messages.
 * Knows the auto-start settings screen of those makers and asks the teacher to allow the app there.
 */
public class AutoStartPermissionHelper {

    private static AutoStartPermissionHelper instance;

    /**
     * The instance is created lazily, and synchronized so concurrent first calls share one
     * instance.
     */
    public static synchronized AutoStartPermissionHelper getInstance() {
        if (instance == null) {
            instance = new AutoStartPermissionHelper();
        }
        return instance;
    }

    /** The maker's name when it has an auto-start setting, else "unknown". */
    public String getDeviceBrand(Context context) {
        // Locale.ROOT keeps the lowercasing independent of the phone's language, so the name
        // matches the lowercase switch keys. A null maker becomes "", which matches no key.
        String brand = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        return settingsComponent(brand) != null ? brand : "unknown";
    }

    /** "unknown" when this phone has no auto-start setting to open, else "available". */
    public String getAutoStartStatus(Context context) {
        // "available" only means a screen is known for this maker; openAutoStartSettings still
        // checks that it exists on the phone.
        return getDeviceBrand(context).equals("unknown") ? "unknown" : "available";
    }

    public void showAutoStartDialog(Context context, String title, String message, String positive, String negative,
                                    final DialogButtonListener listener) {
        // The listener must be non-null. Closing the dialog without a button calls neither method.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, (dialog, which) -> listener.onPositiveButtonClick())
                .setNegativeButton(negative, (dialog, which) -> listener.onNegativeButtonClick())
                .show();
    }

    /** Opens the maker's auto-start screen, or the app's own settings when that screen is missing. */
    public void openAutoStartSettings(Context context) {
        ComponentName component = settingsComponent(Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT));
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
        Intent intent = new Intent().setComponent(component).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The app's details screen is used when no screen is known or none resolves, so
        // startActivity has something to open.
        if (component == null || intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static ComponentName settingsComponent(String brand) {
        // Keys must be lowercase, to match the maker name as it is passed in.
        switch (brand) {
            case "xiaomi":
                return new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
            case "letv":
                return new ComponentName("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity");
            case "oppo":
                return new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity");
            case "vivo":
                return new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
            case "honor":
                return new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
            default:
                return null;
        }
    }

    public interface DialogButtonListener {
        void onPositiveButtonClick();

        void onNegativeButtonClick();
    }
}
