/*
 * A capabilities probe in flight: the lease it runs under, the network, the peer's IPv4 address
 * (packed big-endian) and port, and the probe's deadline on System.nanoTime.
 */
package unnamed;

import android.net.Network;

public final class DeviceEndpoint {
    public final NetworkLease lease;
    public final Network network;
    public final long address;
    public final int port;
    public final long deadlineNanos;

    public DeviceEndpoint(NetworkLease lease, Network network, long address, int port, long deadlineNanos) {
        this.lease = lease;
        this.network = network;
        this.address = address;
        this.port = port;
        this.deadlineNanos = deadlineNanos;
    }
}
