/*
 * Edge-to-edge for the oldest supported levels (SDK 24 and 25): the decor lays out behind the
 * system bars, the status bar takes its style's scrim for the mode and light icons follow it; the
 * navigation bar, which has no light icons yet, takes the dark scrim. Newer levels extend this.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public class EdgeToEdgeBase {

    public void enable(SystemBarStyle statusStyle, SystemBarStyle navStyle, Window window, View view,
            boolean statusDark, boolean navDark) {
        // The decor no longer fits the system windows: content is drawn behind both bars.
        view.setSystemUiVisibility(view.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(statusStyle.scrim(statusDark));
        window.setNavigationBarColor(navStyle.darkScrim);
        new WindowStylerBase(window).setLightStatusBars(!statusDark);
    }

    /** Where the window may draw around a display cutout; nothing to set before SDK 28. */
    public void configureWindow(Window window) {
    }
}
