/*
 * manualLanCandidate's arguments: the scope key, the IPv4 address packed big-endian, and the port.
 */
package unnamed;

public final class LanCandidateRequest {
    public final LanScanKey key;
    public final long address;
    public final int port;

    public LanCandidateRequest(LanScanKey key, long address, int port) {
        this.key = key;
        this.address = address;
        this.port = port;
    }
}
