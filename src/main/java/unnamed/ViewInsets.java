/*
 * Sets the listener that a view hands its window insets to.
 */
package unnamed;

import android.view.View;

public final class ViewInsets {

    private ViewInsets() {
    }

    public static void setWindowInsetsListener(View view, View.OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener(listener);
    }
}
