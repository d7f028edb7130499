/*
 * Light system bars from SDK 26: as the base, plus the light navigation bar flag.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public class WindowStylerApi26 extends WindowStylerBase {

    public WindowStylerApi26(Window window) {
        super(window);
    }

    @Override
    public void setLightNavigationBars(boolean light) {
        setFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
    }
}
