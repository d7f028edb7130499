/*
 * Edge-to-edge from SDK 29: as SDK 28, but the system adds no contrast scrim of its own behind
 * the status bar, whose colour comes from its style, while the navigation bar (automatic style)
 * is transparent with the system's contrast enforcement on, so that it stays readable in either
 * night mode.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.Window;

public class EdgeToEdgeApi29 extends EdgeToEdgeApi28 {

    @Override
    public void enable(SystemBarStyle statusStyle, SystemBarStyle navStyle, Window window, View view,
            boolean statusDark, boolean navDark) {
        super.enable(statusStyle, navStyle, window, view, statusDark, navDark);
        window.setStatusBarContrastEnforced(false);
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setNavigationBarContrastEnforced(true);
    }
}
