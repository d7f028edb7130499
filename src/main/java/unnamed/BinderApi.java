/*
 * The insets builder before SDK 29, which has no platform builder: target is the platform
 * WindowInsets itself, replaced by a copy with new system window insets (where the bars, caption
 * and ime all live) or, from SDK 28, with the display cutout consumed.
 */
package unnamed;

import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public final class BinderApi extends BinderBase {

    public BinderApi(BindingSource source) {
        super(source.toWindowInsets());
    }

    @Override
    public void bind(int types, BindValue value) {
        Insets insets = (Insets) value;
        target = ((WindowInsets) target).replaceSystemWindowInsets(
                insets.left, insets.top, insets.right, insets.bottom);
    }

    /** Only consuming the cutout (null) can be done without a platform builder. */
    @Override
    public void setDisplayCutout(DisplayCutout cutout) {
        if (Build.VERSION.SDK_INT >= 28) {
            target = ((WindowInsets) target).consumeDisplayCutout();
        }
    }

    @Override
    public InsetsCompat build() {
        return new InsetsCompat((WindowInsets) target);
    }
}
