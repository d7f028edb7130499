/*
 * Sets the insets of the given platform type mask on a platform WindowInsets.Builder target.
 */
package unnamed;

import android.view.WindowInsets;

public final class BindingOps {

    private BindingOps() {
    }

    public static void apply(Object target, int typeMask, android.graphics.Insets value) {
        ((WindowInsets.Builder) target).setInsets(typeMask, value);
    }
}
