/*
 * Sets whether a window's system bars are light, that is, drawn with dark icons. One
 * implementation per SDK level.
 */
package unnamed;

public interface WindowStyler {

    void setLightStatusBars(boolean light);

    void setLightNavigationBars(boolean light);
}
