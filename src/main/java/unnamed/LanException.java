/*
 * A LAN command's failure, carrying the code that the command rejects with.
 */
package unnamed;

public final class LanException extends Exception {
    public final String code;

    public LanException(String code) {
        super(code);
        this.code = code;
    }
}
