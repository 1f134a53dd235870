/*
 * Checks and requests external storage runtime permissions for an Activity through the AndroidX
 * compat helpers, with the write check reusing the generic one and the request asking for read and
 * write together.
 */
package org.zalbetro.kinhdichtoanthu.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class StoragePermissions {
    private static String[] permissions = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };

    public static boolean hasPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasWriteStoragePermission(Activity activity) {
        return hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The user answers asynchronously with request code 1 in the Activity's result callback, so a
     * write check made right after this call does not yet reflect the user's choice.
     */
    public static void requestStoragePermissions(Activity activity) {
        // Request both READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE permissions
        ActivityCompat.requestPermissions(activity, permissions, 1);
    }
}
