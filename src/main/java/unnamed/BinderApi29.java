/*
 * The insets builder for SDK 29, whose platform builder has no per-type insets yet: the bars,
 * caption and ime all live in the system window insets, which bind replaces.
 */
package unnamed;

import android.view.WindowInsets;

public final class BinderApi29 extends BinderBase {

    public BinderApi29(BindingSource source) {
        super(source);
    }

    @Override
    public void bind(int types, BindValue value) {
        ((WindowInsets.Builder) target).setSystemWindowInsets(value.value());
    }
}
