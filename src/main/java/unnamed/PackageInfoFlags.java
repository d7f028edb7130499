/*
 * The package-info flags (SDK 33 and up) that ask for a package's requested permissions.
 */
package unnamed;

import android.content.pm.PackageManager;

public final class PackageInfoFlags {

    private PackageInfoFlags() {
    }

    public static PackageManager.PackageInfoFlags get() {
        return PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS);
    }
}
