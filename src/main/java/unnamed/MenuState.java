/*
 * The state of the menu that a MenuCallback's change report carries, handed in by the menu.
 */
package unnamed;

public interface MenuState {
}
