/*
 * The menu a MenuCallback reports on, handed in by the menu.
 */
package unnamed;

public interface MenuModel {
}
