/*
 * Holds the shared LanScopes instance that the scope provider's function reference is bound to.
 */
package unnamed;

public final class c3 {
    public static final LanScopes b = new LanScopes();

    private c3() {
    }
}
