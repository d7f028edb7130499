/*
 * The captured groups of a StatusLine, read by index (0 is the whole line).
 */
package unnamed;

public final class StatusGroups {
    public final StatusLine line;

    public StatusGroups(StatusLine line) {
        this.line = line;
    }

    public String get(int index) {
        return line.matcher.group(index);
    }
}
