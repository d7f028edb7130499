/*
 * Kotlin-like string helpers that the eSCL exchange and the network monitor call: concatenation
 * into a builder, blank test, removal of the response head's closing blank line, splitting on
 * literal delimiters, char search and trimming of one char.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class Texts {

    private Texts() {
    }

    public static String concat(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    // true when every char is whitespace, as Kotlin's isBlank
    public static boolean isBlank(String text) {
        return text.chars().allMatch(c -> Character.isWhitespace(c) || Character.isSpaceChar(c));
    }

    // removes the "\r\n\r\n" that ends a response head, so that split leaves no empty last lines
    public static String removeHeadEnd(String text) {
        return text.endsWith("\r\n\r\n") ? text.substring(0, text.length() - 4) : text;
    }

    /**
     * Splits at each occurrence of any of the delimiters (the earliest one wins), keeping empty
     * parts, as Kotlin's split(vararg delimiters).
     */
    public static List<String> split(String text, String[] delimiters) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        while (true) {
            int at = -1;
            String found = null;
            for (String delimiter : delimiters) {
                int index = text.indexOf(delimiter, start);
                if (index >= 0 && (at < 0 || index < at)) {
                    at = index;
                    found = delimiter;
                }
            }
            if (found == null) {
                parts.add(text.substring(start));
                return parts;
            }
            parts.add(text.substring(start, at));
            start = at + found.length();
        }
    }

    public static boolean contains(String text, char c) {
        return text.indexOf(c) >= 0;
    }

    public static int indexOf(String text, char c) {
        return text.indexOf(c);
    }

    // strips the char from both ends
    public static String trim(String text, char c) {
        int start = 0;
        int end = text.length();
        while (start < end && text.charAt(start) == c) {
            start++;
        }
        while (end > start && text.charAt(end - 1) == c) {
            end--;
        }
        return text.substring(start, end);
    }
}
