/*
 * Failure while reading or writing values: a message, the location in the input or output when
 * known (appended to the message), and the cause. getValue gives the object involved, none by
 * default.
 */
package unnamed;

public class ProcessingException extends Exception {
    public ProcessingException(String message, Object location, Throwable cause) {
        super(location == null ? message : message + " at " + location, cause);
    }

    public Object getValue() {
        return null;
    }
}
