/*
 * A link update for the lease: the IPv4 prefixes of its network, which are the route that
 * candidates must fall in. A changed route starts a new epoch.
 */
package unnamed;

import java.util.List;

import kotlin.Unit;

public final class PendingUpdate implements Producer {
    public final int kind;
    public final NetworkLease lease;
    public final List<Ipv4Prefix> prefixes;

    public PendingUpdate(int kind, NetworkLease lease, List<Ipv4Prefix> prefixes) {
        this.kind = kind;
        this.lease = lease;
        this.prefixes = prefixes;
    }

    @Override
    public Object execute() {
        if (!prefixes.equals(lease.route)) {
            lease.route = List.copyOf(prefixes);
            lease.epoch++;
        }
        return Unit.INSTANCE;
    }
}
