/*
 * The default scrim colours behind a system bar drawn edge-to-edge: a mostly opaque white in light
 * mode and a half-transparent dark grey in dark mode.
 */
package unnamed;

import android.graphics.Color;

public final class EdgeColors {
    public static final int lightScrim = Color.argb(0xe6, 0xff, 0xff, 0xff);
    public static final int darkScrim = Color.argb(0x80, 0x1b, 0x1b, 0x1b);

    private EdgeColors() {
    }
}
