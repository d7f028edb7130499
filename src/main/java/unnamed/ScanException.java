/*
 * Ends an eSCL exchange with the given failure.
 */
package unnamed;

public final class ScanException extends Exception {
    public final LanFailure failure;

    public ScanException(LanFailure failure) {
        super(failure.name());
        this.failure = failure;
    }
}
