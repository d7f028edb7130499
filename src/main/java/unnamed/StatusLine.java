/*
 * A matched HTTP status line: the matcher that matched it and the line itself. groups caches the
 * StatusGroups view that the caller makes on first use.
 */
package unnamed;

import java.util.regex.Matcher;

public final class StatusLine {
    public final Matcher matcher;
    public final CharSequence input;
    public StatusGroups groups;

    public StatusLine(Matcher matcher, CharSequence input) {
        this.matcher = matcher;
        this.input = input;
    }
}
