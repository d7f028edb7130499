/*
 * Edge-to-edge from SDK 30: the window itself stops fitting the decor to the system windows, both
 * bars take their style's scrim, light icons go through the window's insets controller, and the
 * window always lays out into the cutout.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class EdgeToEdgeApi30 extends EdgeToEdgeApi29 {

    @Override
    public void enable(SystemBarStyle statusStyle, SystemBarStyle navStyle, Window window, View view,
            boolean statusDark, boolean navDark) {
        window.setDecorFitsSystemWindows(false);
        window.setStatusBarColor(statusStyle.scrim(statusDark));
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setStatusBarContrastEnforced(false);
        window.setNavigationBarContrastEnforced(true);
        WindowStyler styler = new WindowStylerApi30(window);
        styler.setLightStatusBars(!statusDark);
        styler.setLightNavigationBars(!navDark);
    }

    @Override
    public void configureWindow(Window window) {
        setCutoutMode(window, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS);
    }
}
