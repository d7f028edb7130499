/*
 * Stand-in for the phone's network (a device facility that Robolectric lacks): plays network
 * updates to the ConnectivityManager.NetworkCallbacks that the app registered, as the system does
 * when the phone joins a Wi-Fi network. connect plays a whole join; the other methods build
 * capabilities and link properties and fire each kind of update alone.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;

import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public final class WifiNetwork {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(100);

    private WifiNetwork() {
    }

    /**
     * Joins a Wi-Fi network: a new Network becomes available, with Wi-Fi transport and not-VPN,
     * then interface "wlan0" with the given IPv4 address and prefix length.
     */
    public static Network connect(Context context, String ipv4Address, int prefixLength) {
        Network network = ShadowNetwork.newInstance(NEXT_ID.getAndIncrement());
        available(context, network);
        capabilitiesChanged(context, network, capabilities(true, NetworkCapabilities.TRANSPORT_WIFI));
        linkPropertiesChanged(context, network, linkProperties("wlan0", ipv4Address + "/" + prefixLength));
        return network;
    }

    // capabilities with the given transports, and NET_CAPABILITY_NOT_VPN when notVpn
    public static NetworkCapabilities capabilities(boolean notVpn, int... transports) {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        for (int transport : transports) {
            shadowOf(capabilities).addTransportType(transport);
        }
        if (notVpn) {
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
        } else {
            shadowOf(capabilities).removeCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN);
        }
        return capabilities;
    }

    // link properties with the interface name and addresses written "address/prefixLength"
    public static LinkProperties linkProperties(String interfaceName, String... addresses) {
        LinkProperties properties = new LinkProperties();
        properties.setInterfaceName(interfaceName);
        for (String address : addresses) {
            int slash = address.indexOf('/');
            try {
                properties.addLinkAddress(new LinkAddress(InetAddress.getByName(address.substring(0, slash)),
                        Integer.parseInt(address.substring(slash + 1))));
            } catch (UnknownHostException e) {
                throw new IllegalArgumentException(address, e);
            }
        }
        return properties;
    }

    public static void available(Context context, Network network) {
        for (ConnectivityManager.NetworkCallback callback : callbacks(context)) {
            callback.onAvailable(network);
        }
    }

    public static void capabilitiesChanged(Context context, Network network, NetworkCapabilities capabilities) {
        for (ConnectivityManager.NetworkCallback callback : callbacks(context)) {
            callback.onCapabilitiesChanged(network, capabilities);
        }
    }

    public static void linkPropertiesChanged(Context context, Network network, LinkProperties properties) {
        for (ConnectivityManager.NetworkCallback callback : callbacks(context)) {
            callback.onLinkPropertiesChanged(network, properties);
        }
    }

    // a copy, so that a callback may unregister while the update is played
    private static List<ConnectivityManager.NetworkCallback> callbacks(Context context) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        return new ArrayList<>(shadowOf(manager).getNetworkCallbacks());
    }
}
