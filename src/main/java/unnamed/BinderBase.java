/*
 * Builds new insets from existing ones. target is what the variant builds on: here a platform
 * WindowInsets.Builder (SDK 29 and up), whose display cutout setDisplayCutout sets (null: consumed)
 * and which build() finishes. Each variant binds the insets of the given types its own way.
 */
package unnamed;

import android.view.DisplayCutout;
import android.view.WindowInsets;

public abstract class BinderBase {
    public Object target;

    public BinderBase() {
        this(new WindowInsets.Builder());
    }

    public BinderBase(BindingSource source) {
        this(new WindowInsets.Builder(source.toWindowInsets()));
    }

    protected BinderBase(Object target) {
        this.target = target;
    }

    public abstract void bind(int types, BindValue value);

    public void setDisplayCutout(DisplayCutout cutout) {
        ((WindowInsets.Builder) target).setDisplayCutout(cutout);
    }

    public InsetsCompat build() {
        return new InsetsCompat(((WindowInsets.Builder) target).build());
    }
}
