/*
 * Colour arithmetic on ARGB ints: blend lays one colour over another ("source over"), weighting
 * each channel by the alphas, so a translucent overlay lets the colour below show through.
 */
package unnamed;

import android.graphics.Color;

public final class Colors {
    private Colors() {
    }

    public static int blend(int overlay, int base) {
        int overA = Color.alpha(overlay);
        int baseA = Color.alpha(base);
        // The result is as opaque as the two layers together: what either lets through, the
        // other may still cover.
        int a = 255 - (255 - overA) * (255 - baseA) / 255;
        if (a == 0) {
            return 0;
        }
        return Color.argb(a,
                channel(Color.red(overlay), overA, Color.red(base), baseA, a),
                channel(Color.green(overlay), overA, Color.green(base), baseA, a),
                channel(Color.blue(overlay), overA, Color.blue(base), baseA, a));
    }

    private static int channel(int over, int overA, int base, int baseA, int a) {
        return (over * overA * 255 + base * baseA * (255 - overA)) / (a * 255);
    }
}
