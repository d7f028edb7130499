/*
 * Null-safe equality, the same as Checks.areEqual, under the name its callers use.
 */
package unnamed;

public final class Objects extends Checks {

    private Objects() {
    }

    public static boolean equals(Object first, Object second) {
        return areEqual(first, second);
    }
}
