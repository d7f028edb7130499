/*
 * cancelLanScan's arguments: the scope key and the candidate id.
 */
package unnamed;

public final class LanCancelArgs {
    public final LanScanKey key;
    public final String candidateId;

    public LanCancelArgs(LanScanKey key, String candidateId) {
        this.key = key;
        this.candidateId = candidateId;
    }
}
