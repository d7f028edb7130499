/*
 * A scan begun on an entry: the candidate it runs against and the lease's scan handle.
 */
package unnamed;

public final class LanScanState {
    public final LanCandidate candidate;
    public final LanScanHandle handle;

    public LanScanState(LanCandidate candidate, LanScanHandle handle) {
        this.candidate = candidate;
        this.handle = handle;
    }
}
