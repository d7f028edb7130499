/*
 * The lease's network callback: capability and link updates run a NetworkUpdateTask against the
 * lease, and losing the network retires it.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

public final class MonitorCallback extends ConnectivityManager.NetworkCallback {
    public final NetworkLease lease;

    public MonitorCallback(NetworkLease lease) {
        this.lease = lease;
    }

    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        new NetworkUpdateTask(capabilities, this, network, 0).execute();
    }

    @Override
    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
        new NetworkUpdateTask(linkProperties, this, network, 1).execute();
    }

    @Override
    public void onLost(Network network) {
        if (network.equals(lease.network.get())) {
            lease.retire();
        }
    }
}
