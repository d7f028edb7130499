/*
 * Kotlin-like list and text helpers that the eSCL exchange calls: render joins items into one
 * string (joinToString with a transform), drop leaves out the first element and toList makes an
 * unmodifiable copy.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Strings {

    private Strings() {
    }

    // joins the transformed items with the separator, with no prefix, postfix or limit
    public static <T> String render(Iterable<T> items, CharSequence separator,
            Function<? super T, ? extends CharSequence> transform) {
        StringBuilder builder = new StringBuilder();
        int count = 0;
        for (T item : items) {
            if (++count > 1) {
                builder.append(separator);
            }
            builder.append(transform.apply(item));
        }
        return builder.toString();
    }

    // the list without its first element (drop(1))
    public static <T> List<T> drop(List<T> list) {
        return new ArrayList<>(list.subList(1, list.size()));
    }

    public static <T> List<T> toList(ArrayList<T> list) {
        return List.copyOf(list);
    }
}
