/*
 * Applies one network callback update to a monitor's network lease, with kind choosing the branch.
 * Kind 0 treats the payload as NetworkCapabilities; any other kind treats it as LinkProperties.
 * Link properties are validated and either retire the lease or pass on their IPv4 prefixes.
 * Capabilities yield a plain-LAN flag that is reported. Both branches give the lease the network
 * and a new update object, and return Unit.INSTANCE.
 */
package unnamed;

import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.Unit;

public final class NetworkUpdateTask implements Producer {
    public final int kind;
    public final Parcelable payload;
    public final MonitorCallback target;
    public final Network network;
    public NetworkUpdateTask(Parcelable payload, MonitorCallback target, Network network, int kind) {
        this.kind = kind;
        this.payload = payload;
        this.target = target;
        this.network = network;
    }

    @Override
    public final Object execute() {
        switch (kind) {
            default:
                LinkProperties updatedLp = (LinkProperties) payload;
                NetworkLease lease = target.lease;
                List<LinkAddress> linkAddresses = updatedLp.getLinkAddresses();
                linkAddresses.getClass();

                boolean isValid;
                String interfaceName = updatedLp.getInterfaceName();
                // Link properties are rejected when the interface name is null or blank or longer
                // than 32 characters, or when there are more than 16 addresses; for example, 17
                // addresses retire the lease even with a valid name.
                if (interfaceName == null || Texts.isBlank(interfaceName)) {
                    isValid = false;
                } else {
                    if (interfaceName.length() > 32) {
                        isValid = false;
                    } else {
                        isValid = linkAddresses.size() <= 16;
                    }
                }

                if (!isValid) {
                    lease.retire();
                } else {
                    ArrayList<Ipv4Prefix> prefixes = new ArrayList<>();
                    for (LinkAddress linkAddress : linkAddresses) {
                        Ipv4Prefix prefix = null;
                        byte[] addr = linkAddress.getAddress().getAddress();
                        addr.getClass();
                        // Only IPv4 addresses are packed into a number; -1 marks others
                        long ip;
                        if (addr.length != 4) {
                            ip = -1L;
                        } else {
                            ip = 0L;
                            for (byte b : addr) {
                                ip = (ip << 8) | (b & 0xFF);
                            }
                        }
                        if (ip != -1L) {
                            prefix = new Ipv4Prefix(linkAddress.getPrefixLength(), ip);

                        }
                        // Non-IPv4 addresses are dropped, so the list can be empty even when the
                        // properties hold addresses.
                        if (prefix != null) {
                            prefixes.add(prefix);
                        }
                    }

                    // The collected prefixes reach the lease as an update tied to this network.
                    lease.onNetworkChanged(network, new PendingUpdate(3, lease, prefixes));
                }
                return Unit.INSTANCE;
            case 0:
                NetworkCapabilities updatedNc = (NetworkCapabilities) payload;

                boolean plainLan = true;

                // The scan runs only with exactly one of Wi-Fi (transport 1) and Ethernet (3) plus
                // NOT_VPN; otherwise plainLan becomes false.
                if (updatedNc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        ^ updatedNc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                        && updatedNc.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)) {
                    // Covers transport numbers 0 through 10 inclusive in steps of one, advanced by
                    // hand through the iterator's fields.
                    Selector range = new StepRange(0, 10, 1);
                    if ((range instanceof Collection && (((Collection) range).isEmpty()))) {
                    } else {
                        Iterator iterator = range.iterator();
                        while (true) {
                            StepIterator steps = (StepIterator) iterator;
                            if (!steps.hasMore) {
                                break;
                            } else {
                                int transport = steps.nextValue;
                                // At the last value hasMore is cleared so the loop ends after this
                                // pass; otherwise nextValue advances by step.
                                if (transport == steps.last) {
                                    if (!steps.hasMore) {
                                        throw new NoSuchElementException();
                                    }
                                    steps.hasMore = false;
                                } else {
                                    steps.nextValue = steps.step + transport;
                                }

                                // Transports 1 and 3 are ignored; any other reported transport in
                                // the range clears plainLan and ends the scan, so transports 1
                                // and 4 give false while transport 1 alone gives true.
                                if (( (transport == NetworkCapabilities.TRANSPORT_WIFI)
                                        || (transport == NetworkCapabilities.TRANSPORT_ETHERNET) )
                                        || !updatedNc.hasTransport(transport)) {
                                } else {
                                    plainLan = false;
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    plainLan = false;
                }


                NetworkLease networkLease = target.lease;
                networkLease.getClass();

                // Reports the computed flag to the lease as a transport update for this network.
                networkLease.onNetworkChanged(network, new TransportUpdate(networkLease, plainLan, 0));


                return Unit.INSTANCE;

        }
    }
}
