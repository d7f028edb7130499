/*
 * The default way a system bar style detects dark mode: the resources' configuration has the
 * night bit of uiMode set (UI_MODE_NIGHT_YES).
 */
package unnamed;

import android.content.res.Configuration;
import android.content.res.Resources;

public final class SystemBarStyleSpec {
    public static final SystemBarStyleSpec DEFAULT = new SystemBarStyleSpec();

    private SystemBarStyleSpec() {
    }

    public Boolean resolve(Resources resources) {
        int night = resources.getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }
}
