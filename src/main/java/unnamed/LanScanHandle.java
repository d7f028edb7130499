/*
 * The scan lease on a candidate: the lease, network, address and port that the stages talk to.
 * Cancelling or closing it ends its tickets; jobMayHaveStarted stays true once a job was posted.
 */
package unnamed;

import android.net.Network;
import android.os.SystemClock;

public final class LanScanHandle {
    public final LanCandidate owner;
    public final NetworkLease lease;
    public final Network network;
    public final long address;
    public final int port;
    public final String parameters;
    volatile boolean closed;
    volatile boolean jobStarted;
    volatile long touchedAt = SystemClock.elapsedRealtime();

    public LanScanHandle(LanCandidate owner, String parameters) {
        this.owner = owner;
        this.lease = owner.owner;
        this.network = owner.network;
        this.address = owner.address;
        this.port = owner.port;
        this.parameters = parameters;
    }

    public boolean jobMayHaveStarted() {
        return jobStarted;
    }

    /** Records activity on the scan after a complete exchange. */
    public void touch() {
        touchedAt = SystemClock.elapsedRealtime();
    }

    public void cancel() {
        close();
    }

    public void close() {
        closed = true;
    }
}
