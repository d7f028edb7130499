/*
 * Reports that multi-window mode was entered (enabled) or left.
 */
package unnamed;

public final class WindowModeChange {
    public final boolean enabled;

    public WindowModeChange(boolean enabled) {
        this.enabled = enabled;
    }
}
