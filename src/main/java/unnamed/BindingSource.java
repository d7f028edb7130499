/*
 * What an insets builder starts from: insets that can give their platform WindowInsets.
 */
package unnamed;

import android.view.WindowInsets;

public interface BindingSource {

    WindowInsets toWindowInsets();
}
