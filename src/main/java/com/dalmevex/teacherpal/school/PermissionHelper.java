/*
 * Static permission helpers: one checks whether the app's own manifest requests a permission, the
 * other whether every permission in a list is currently granted.
 */
package com.dalmevex.teacherpal.school;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.PackageInfoFlags;
import unnamed.PermissionCompat;

public final class PermissionHelper {

    public static boolean isPermissionRequested(Context ctx, String perm) {
        ctx.getClass();
        String[] requestedPermissions;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            PackageInfo packageInfo;
            // From SDK 33 the flags go through PackageInfoFlags; older levels pass the int flag
            // directly.
            if (Build.VERSION.SDK_INT >= 33) {
                packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), PackageInfoFlags.get());
            } else {
                packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), PackageManager.GET_PERMISSIONS);
            }

            if (packageInfo != null) {
                requestedPermissions = packageInfo.requestedPermissions;
            } else {
                requestedPermissions = null;
            }
        } catch (Exception e) {
            requestedPermissions = null;
        }

        if (requestedPermissions != null && requestedPermissions.length != 0) {
            List requestedList = PermissionCompat.toList(Arrays.copyOf(requestedPermissions, requestedPermissions.length));
            // Matching is plain string equality, so a differently spelled permission name returns
            // false.
            if (new ArrayList(requestedList).contains(perm)) {
                return true;
            }
        }
        return false;
    }

    // 检查权限是否授予
    public static boolean areAllPermissionsGranted(Context context, String[] permissions) {
        // Stops at the first permission that is not granted; an empty array returns true.
        for (String permission : permissions) {
            context.getClass();
            int result = PermissionCompat.checkGranted(context, permission);
            if  (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
