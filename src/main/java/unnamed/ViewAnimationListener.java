/*
 * The caller's listener for a view's animation, told the view at start, end and cancel.
 */
package unnamed;

import android.view.View;

public interface ViewAnimationListener {
    void onAnimationStart(View view);

    void onAnimationEnd(View view);

    void onAnimationCancel(View view);
}
