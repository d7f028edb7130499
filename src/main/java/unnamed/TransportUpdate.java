/*
 * A capabilities update for the lease: whether the network is plain Wi-Fi or Ethernet and not a
 * VPN. A network that is not leaves the lease live but restricted.
 */
package unnamed;

import kotlin.Unit;

public final class TransportUpdate implements Producer {
    public final NetworkLease lease;
    public final boolean plainLan;
    public final int kind;

    public TransportUpdate(NetworkLease lease, boolean plainLan, int kind) {
        this.lease = lease;
        this.plainLan = plainLan;
        this.kind = kind;
    }

    @Override
    public Object execute() {
        lease.restricted = !plainLan;
        return Unit.INSTANCE;
    }
}
