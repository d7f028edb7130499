/*
 * Reports that picture-in-picture mode was entered (enabled) or left.
 */
package unnamed;

public final class PictureModeChange {
    public final boolean enabled;

    public PictureModeChange(boolean enabled) {
        this.enabled = enabled;
    }
}
