/*
 * The style of one system bar for edge-to-edge: the scrim colour it gets in light mode and in
 * dark mode, and the spec that tells dark mode from the resources.
 */
package unnamed;

public final class SystemBarStyle {
    public final int lightScrim;
    public final int darkScrim;
    public final SystemBarStyleSpec spec;

    public SystemBarStyle(int lightScrim, int darkScrim, SystemBarStyleSpec spec) {
        this.lightScrim = lightScrim;
        this.darkScrim = darkScrim;
        this.spec = spec;
    }

    /** The bar colour for the given mode. */
    public int scrim(boolean dark) {
        return dark ? darkScrim : lightScrim;
    }
}
