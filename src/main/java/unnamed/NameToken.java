/*
 * A name as it is written out, such as the serialized name of an enum constant.
 */
package unnamed;

public final class NameToken {
    public final String value;

    public NameToken(String value) {
        this.value = value;
    }
}
