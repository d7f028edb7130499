/*
 * Edge-to-edge from SDK 29: as SDK 28, and the system adds no contrast scrim of its own behind
 * the status bar, whose colour comes from its style.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public class EdgeToEdgeApi29 extends EdgeToEdgeApi28 {

    @Override
    public void enable(SystemBarStyle statusStyle, SystemBarStyle navStyle, Window window, View view,
            boolean statusDark, boolean navDark) {
        super.enable(statusStyle, navStyle, window, view, statusDark, navDark);
        window.setStatusBarContrastEnforced(false);
    }
}
