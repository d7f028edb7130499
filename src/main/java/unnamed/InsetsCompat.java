/*
 * Window insets wrapping a platform WindowInsets. compat is the implementation for the running SDK
 * level (this object: getInsets branches by level). From SDK 30 getInsets asks the platform for
 * the types; before, the bars, caption and ime all count in the system window insets.
 */
package unnamed;

import android.os.Build;
import android.view.WindowInsets;

public final class InsetsCompat implements BindingSource {
    public final InsetsCompat compat;
    private final WindowInsets insets;

    public InsetsCompat(WindowInsets insets) {
        this.insets = insets;
        this.compat = this;
    }

    @Override
    public WindowInsets toWindowInsets() {
        return insets;
    }

    public Insets getInsets(int types) {
        if (Build.VERSION.SDK_INT >= 30) {
            android.graphics.Insets value = insets.getInsets(ParameterIndex.of(types));
            return new Insets(value.left, value.top, value.right, value.bottom);
        }
        return new Insets(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
    }
}
