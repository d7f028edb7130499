/*
 * Maps an inset type mask in the compat bits (statusBars 1, navigationBars 2, captionBar 4, ime 8,
 * systemGestures 16, mandatorySystemGestures 32, tappableElement 64, displayCutout 128) to the
 * platform's WindowInsets.Type mask (SDK 30 and up).
 */
package unnamed;

import android.view.WindowInsets;

public final class ParameterIndex {

    private ParameterIndex() {
    }

    public static int of(int types) {
        int result = 0;
        if ((types & 1) != 0) result |= WindowInsets.Type.statusBars();
        if ((types & 2) != 0) result |= WindowInsets.Type.navigationBars();
        if ((types & 4) != 0) result |= WindowInsets.Type.captionBar();
        if ((types & 8) != 0) result |= WindowInsets.Type.ime();
        if ((types & 16) != 0) result |= WindowInsets.Type.systemGestures();
        if ((types & 32) != 0) result |= WindowInsets.Type.mandatorySystemGestures();
        if ((types & 64) != 0) result |= WindowInsets.Type.tappableElement();
        if ((types & 128) != 0) result |= WindowInsets.Type.displayCutout();
        return result;
    }
}
