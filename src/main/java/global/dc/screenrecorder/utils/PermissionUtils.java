/*
 * Picks the permission or system setting to check from Build.VERSION.SDK_INT, so callers ask one
 * question on every API level. Both checks only read state and never request anything.
 */
package global.dc.screenrecorder.utils;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks that depend on the API level.
 */
public class PermissionUtils {

    /**
     * From API 33 videos are read with READ_MEDIA_VIDEO; below it READ_EXTERNAL_STORAGE covers
     * them.
     */
    public static boolean hasStoragePermission(Context context) {
        // TIRAMISU is API 33, where media access is granted by the per-type media permissions
        // rather than READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_VIDEO
                : Manifest.permission.READ_EXTERNAL_STORAGE;
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * PermissionOnTopActivity is needed while the overlay permission is missing, or on Android 13+
     * while notifications are off.
     */
    public static boolean needsOnTopPermission(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications count only from API 33, where posting them became a runtime permission;
        // below it, only the overlay permission decides.
        return !Settings.canDrawOverlays(context) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !notificationManager.areNotificationsEnabled());
    }

}
