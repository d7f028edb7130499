/*
 * Edge-to-edge from SDK 26: as the base, and the navigation bar also takes its style's scrim for
 * the mode, with light navigation icons when it is not dark.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public class EdgeToEdgeApi26 extends EdgeToEdgeBase {

    @Override
    public void enable(SystemBarStyle statusStyle, SystemBarStyle navStyle, Window window, View view,
            boolean statusDark, boolean navDark) {
        super.enable(statusStyle, navStyle, window, view, statusDark, navDark);
        window.setNavigationBarColor(navStyle.scrim(navDark));
        new WindowStylerApi26(window).setLightNavigationBars(!navDark);
    }
}
