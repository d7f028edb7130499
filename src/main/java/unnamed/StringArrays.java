/*
 * Array helpers: asSet gives the strings as a set in their order.
 */
package unnamed;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public final class StringArrays {

    private StringArrays() {
    }

    public static Set<String> asSet(String[] values) {
        return new LinkedHashSet<>(Arrays.asList(values));
    }
}
