/*
 * Checks and requests a fixed set of Android runtime permissions for one activity. The caller
 * passes in the permission names, calls isPermissionGranted() to collect the missing ones, and
 * then calls requestPermission() to ask for just those. When the platform reports back,
 * checkPermissionGrantResult() reduces the result arrays to a single yes or no.
 */
package com.ixtadex.carworld.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppPermissionManager {

    private final Activity activity;
    private final String[] permissions;
    /**
     * Filled anew by each isPermissionGranted() and read by requestPermission().
     */
    private final List<String> deniedPermissions = new ArrayList<>();

    public AppPermissionManager(Activity activity, String... permissions) {
        this.activity = activity;
        this.permissions = permissions;
    }

    /**
     * Before API 23, permissions are granted at install time, so this returns true without
     * touching the denied list.
     */
    public boolean isPermissionGranted() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return true;
        }

        deniedPermissions.clear();
        for (String permission : permissions) {
            int result = checkPermission(activity, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }

        return deniedPermissions.isEmpty();
    }

    /**
     * Must follow isPermissionGranted(), because it sends only the names that call collected.
     */
    public void requestPermission(int requestCode) {
        String[] newPermissions = new String[deniedPermissions.size()];
        newPermissions = deniedPermissions.toArray(newPermissions);
        ActivityCompat.requestPermissions(activity, newPermissions, requestCode);
    }

    public static int checkPermission(Context context, String permission) {
        if (permission != null) {
            return ContextCompat.checkSelfPermission(context, permission);
        }
        // A null permission counts as not granted.
        return PackageManager.PERMISSION_DENIED;
    }

    /**
     * Merges the result arrays by permission name and returns true only if every distinct name
     * ended up granted. Null or empty input yields false.
     */
    public boolean checkPermissionGrantResult(String permissions[], int[] grantResults) {
        if (permissions == null || permissions.length == 0 || grantResults == null || grantResults.length == 0) {
            return false;
        }
        Map<String, Integer> perms = new LinkedHashMap<>();
        for (int i = 0; i < permissions.length; i++) {
            // A repeated name replaces its stored result only when that result is denied, so a
            // grant wins. For example, names A, A with results denied, granted leave A granted and
            // return true.
            if (!perms.containsKey(permissions[i]) || (perms.containsKey(permissions[i]) && perms.get(permissions[i]) == PackageManager.PERMISSION_DENIED))
                perms.put(permissions[i], grantResults[i]);
        }
        for (Map.Entry<String, Integer> set : perms.entrySet()) {
            if (set.getValue() != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
