/*
 * Light system bars through the decor view's system-UI flags: the light status bar flag (SDK 23
 * and up). The navigation bar has no light flag before SDK 26, so that call does nothing here.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public class WindowStylerBase implements WindowStyler {
    protected final Window window;

    public WindowStylerBase(Window window) {
        this.window = window;
    }

    @Override
    public void setLightStatusBars(boolean light) {
        setFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
    }

    @Override
    public void setLightNavigationBars(boolean light) {
    }

    protected final void setFlag(int flag, boolean on) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }
}
