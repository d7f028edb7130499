/*
 * String building helper: appends the parts to a builder and returns its text.
 */
package unnamed;

public final class Texts {

    private Texts() {
    }

    public static String concat(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
