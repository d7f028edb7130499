/*
 * One HTTP response header as received: its name in original case and its trimmed value.
 */
package unnamed;

public final class HeaderField {
    public final String name;
    public final String value;

    public HeaderField(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
