/*
 * The platform insets listener that MainActivity sets on its content view. kind tells which of
 * the app's listener bodies this object runs; 11 (the only one here) hands the insets, wrapped,
 * to MainActivity.onApplyInsets and returns the platform insets of its result.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

import com.dalmevex.teacherpal.school.MainActivity;

public final class InsetsListenerFactory implements View.OnApplyWindowInsetsListener {
    public final int kind;

    public InsetsListenerFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        return MainActivity.onApplyInsets(view, new InsetsCompat(insets)).toWindowInsets();
    }
}
