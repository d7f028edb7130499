/*
 * A failed file-export step, carrying the error code the plug-in rejects the call with. Without a
 * code it is a failed requireActive() check: the plug-in cannot export right now
 * (FILE_EXPORT_UNAVAILABLE).
 */
package unnamed;

public final class ExportException extends Exception {
    public final String code;

    public ExportException() {
        this("FILE_EXPORT_UNAVAILABLE");
    }

    public ExportException(String code) {
        super(code);
        this.code = code;
    }
}
