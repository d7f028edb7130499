/*
 * A route claimed on a lease: a peer's IPv4 address (packed big-endian) and port on the lease's
 * network, under a fresh id.
 */
package unnamed;

import android.net.Network;

import java.util.UUID;

public final class LanCandidate {
    public final String id = UUID.randomUUID().toString();
    public final NetworkLease owner;
    public final Network network;
    public final long address;
    public final int port;

    public LanCandidate(NetworkLease owner, Network network, long address, int port) {
        this.owner = owner;
        this.network = network;
        this.address = address;
        this.port = port;
    }

    public LanCandidateInfo toInfo() {
        return new LanCandidateInfo(id, Strings.render(new Progression(3, 0, -1), ".", new HostPart(1, this)), port);
    }

    /** Whether the handle is the scan lease that this candidate's lease currently holds. */
    public boolean isLeaseHeld(LanScanHandle handle) {
        synchronized (owner.lock) {
            return owner.holds(this) && owner.scanHandle == handle && !handle.closed;
        }
    }
}
