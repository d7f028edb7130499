/*
 * Shared checks: null-safe equality, and the failures that the pieces raise for an argument they
 * cannot take or an operation they do not support.
 */
package unnamed;

public class Checks {

    protected Checks() {
    }

    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }

    public static void unsupported() {
        throw new UnsupportedOperationException();
    }
}
