/*
 * Light system bars from SDK 30, set as the system bars' appearance through the window's insets
 * controller.
 */
package unnamed;

import android.view.Window;
import android.view.WindowInsetsController;

public class WindowStylerApi30 implements WindowStyler {
    private final Window window;

    public WindowStylerApi30(Window window) {
        this.window = window;
    }

    @Override
    public void setLightStatusBars(boolean light) {
        setAppearance(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, light);
    }

    @Override
    public void setLightNavigationBars(boolean light) {
        setAppearance(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, light);
    }

    private void setAppearance(int mask, boolean on) {
        window.getInsetsController().setSystemBarsAppearance(on ? mask : 0, mask);
    }
}
