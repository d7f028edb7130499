/*
 * Asks the system to dispatch the window insets to a view again, so its insets listener runs.
 */
package unnamed;

import android.view.View;

public final class ViewStateCompat {

    private ViewStateCompat() {
    }

    public static void requestApplyInsets(View view) {
        view.requestApplyInsets();
    }
}
