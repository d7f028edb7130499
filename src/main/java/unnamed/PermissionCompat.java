/*
 * Permission helpers: an array as a list, and whether this process holds a permission (the
 * context's checkPermission for this pid and uid).
 */
package unnamed;

import android.content.Context;
import android.os.Process;

import java.util.Arrays;
import java.util.List;

public final class PermissionCompat {

    private PermissionCompat() {
    }

    public static List<String> toList(String[] values) {
        return Arrays.asList(values);
    }

    public static int checkGranted(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
