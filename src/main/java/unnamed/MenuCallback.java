/*
 * Callback contract a menu uses to report item selection and menu changes, each together with the
 * current menu model.
 */
package unnamed;

import android.view.MenuItem;

/**
 * Callback for item selection and menu changes.
 */
public interface MenuCallback {

    void onMenuChanged(MenuModel menu, MenuState state);

    /**
     * Called when a menu item has been selected.
     *
     * @param menu The currently visible menu.
     * @param item The selected item.
     */
    void onItemSelected(MenuModel menu, MenuItem item);
}
