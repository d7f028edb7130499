/*
 * Decimal number parsing that answers null instead of throwing, as Kotlin's toIntOrNull and
 * toLongOrNull: null for text that is not a number or is out of range.
 */
package unnamed;

public final class Numbers {

    private Numbers() {
    }

    public static Integer parseIntOrNull(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Long parseLongOrNull(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
