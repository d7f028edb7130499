/*
 * A LAN scope reserved for the host activity: it lives until its deadline on one network, which
 * its MonitorCallback reports (the network, whether it is plain Wi-Fi or Ethernet, and its IPv4
 * prefixes: the route). Within it one candidate route may be claimed, one scan handle held, one
 * capabilities probe be in flight and at most two stage tickets queued. Exchanges run one at a
 * time on the lease's own thread and answer through their callbacks. retire ends it once and for
 * all (its thread takes no new exchange), and the deadline retires it too.
 */
package unnamed;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public final class NetworkLease {
    /** Probes are bounded by the same limit as the prepare stage. */
    private static final long PROBE_MILLIS = TimeUnit.NANOSECONDS.toMillis(PhaseTimeout.PREPARE.nanos);
    private final ExecutorService exchanges = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "lan-exchange");
        thread.setDaemon(true);
        return thread;
    });

    public final String uuid = UUID.randomUUID().toString();
    public final long deadline;
    public final long graceDeadline;
    public final Object lock = new Object();
    public final AtomicBoolean retired = new AtomicBoolean(false);
    public final AtomicReference<Network> network = new AtomicReference<>(null);
    public volatile long epoch;
    public volatile boolean restricted;
    volatile List<Ipv4Prefix> route = List.of();
    public DeviceEndpoint sentPacket;
    public LanStageOptions firstTicket;
    public LanStageOptions secondTicket;
    public LanStageOptions lastTicket;
    LanCandidate candidate;
    LanScanHandle scanHandle;
    private final WeakReference<Activity> owner;
    private final ConnectivityManager connectivity;
    private final MonitorCallback callback = new MonitorCallback(this);

    public NetworkLease(Activity activity, long leaseMillis, long graceMillis) {
        this.owner = new WeakReference<>(activity);
        this.deadline = SystemClock.elapsedRealtime() + leaseMillis;
        this.graceDeadline = deadline - graceMillis;
        this.connectivity = activity.getSystemService(ConnectivityManager.class);
        connectivity.registerNetworkCallback(new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
                .build(), callback);
        new Handler(Looper.getMainLooper()).postDelayed(this::retire, leaseMillis);
    }

    /** Retires the lease; true only for the call that retired it. */
    public boolean retire() {
        if (!retired.compareAndSet(false, true)) {
            return false;
        }
        exchanges.shutdown();
        try {
            connectivity.unregisterNetworkCallback(callback);
        } catch (RuntimeException ignored) {
        }
        return true;
    }

    public boolean isOwnedBy(Activity activity) {
        return activity != null && owner.get() == activity;
    }

    public LanScopeStatus status() {
        endQuery();
        String state = retired.get() ? "retired" : activeRoute() == null ? "pending" : restricted ? "restricted" : "live";
        return new LanScopeStatus(state, deadline, graceDeadline);
    }

    /** The prefixes of the live network that candidates must fall in; null without one or past the deadline. */
    public List<Ipv4Prefix> activeRoute() {
        List<Ipv4Prefix> current = route;
        return network.get() == null || current.isEmpty() || SystemClock.elapsedRealtime() >= deadline ? null : current;
    }

    /** Ends a native state query: a lease past its deadline retires. */
    public void endQuery() {
        if (SystemClock.elapsedRealtime() >= deadline) {
            retire();
        }
    }

    /** Whether the lease may carry work: live, on a network, before the deadline (or, for new work, before the grace deadline). */
    public boolean checkAvailable(boolean started) {
        long now = SystemClock.elapsedRealtime();
        if (now >= deadline) {
            retire();
        }
        return !retired.get() && network.get() != null && now < (started ? deadline : graceDeadline);
    }

    public LanCandidate claimRoute(long address, int port) {
        synchronized (lock) {
            requireAvailable();
            List<Ipv4Prefix> current = activeRoute();
            boolean inRoute = false;
            if (current != null) {
                for (Ipv4Prefix prefix : current) {
                    inRoute |= prefix.contains(address);
                }
            }
            if (!inRoute || port < 1 || port > 65535) {
                throw new LanScopeException(LanErrorKind.INVALID_ADDRESS);
            }
            if (candidate != null) {
                throw new LanScopeException(LanErrorKind.ALREADY_CLAIMED);
            }
            candidate = new LanCandidate(this, network.get(), address, port);
            return candidate;
        }
    }

    public boolean holds(LanCandidate target) {
        synchronized (lock) {
            return !retired.get() && candidate == target && network.get() == target.network;
        }
    }

    public LanScanHandle reserveLease(LanCandidate target, String parameters, JSONObject options) {
        synchronized (lock) {
            requireAvailable();
            if (!holds(target)) {
                throw new LanScopeException(LanErrorKind.INVALID_OPERATION);
            }
            if (scanHandle != null && !scanHandle.closed) {
                throw new LanScopeException(LanErrorKind.ALREADY_CLAIMED);
            }
            scanHandle = new LanScanHandle(target, parameters);
            return scanHandle;
        }
    }

    /** Starts a capabilities probe of the candidate; it replaces any probe still in flight. */
    public void scheduleSend(LanCandidate target, JSONObject options, ProbeCallback callback) {
        DeviceEndpoint endpoint;
        synchronized (lock) {
            requireAvailable();
            if (!holds(target)) {
                throw new LanScopeException(LanErrorKind.INVALID_OPERATION);
            }
            long millis = Math.min(options.optLong("timeoutMs", PROBE_MILLIS), PROBE_MILLIS);
            endpoint = new DeviceEndpoint(this, target.network, target.address, target.port,
                    System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(millis));
            sentPacket = endpoint;
        }
        exchanges.execute(new EsclRequestTask(endpoint, callback, 0));
    }

    /** Queues a stage ticket for the scan handle (at most two at a time) and runs its exchange. */
    public void requestTicket(LanScanHandle handle, PhaseTimeout kind, long nanos, String scope, String jobId,
            ScanStageCallback callback) {
        LanStageOptions ticket;
        synchronized (lock) {
            if (retired.get() || handle.closed) {
                throw new LanScopeException(LanErrorKind.RETIRED);
            }
            requireAvailable();
            if (scanHandle != handle || !holds(handle.owner)) {
                throw new LanScopeException(LanErrorKind.INVALID_OPERATION);
            }
            if (firstTicket != null && secondTicket != null) {
                throw new LanScopeException(LanErrorKind.BUSY);
            }
            ticket = new LanStageOptions(handle, kind, jobId, handle.parameters, epoch, System.nanoTime() + nanos);
            if (firstTicket == null) {
                firstTicket = ticket;
            } else {
                secondTicket = ticket;
            }
        }
        exchanges.execute(new EsclRequestTask(ticket, callback, 1));
    }

    /** Milliseconds the ticket may still run: its own limit, bounded by the lease's deadline. */
    public long timeUntilTicket(LanStageOptions ticket) {
        return timeLeft(ticket.deadlineNanos);
    }

    /** Under lock: the ticket is at the front, for the held, open handle, in the current epoch. */
    public boolean isTicketValid(LanStageOptions ticket) {
        LanScanHandle handle = ticket.handle;
        return !retired.get() && firstTicket == ticket && scanHandle == handle && !handle.closed
                && ticket.epoch == epoch && candidate == handle.owner && network.get() == handle.network;
    }

    /** Under lock: the probe is the one in flight, on the lease's current network. */
    public boolean isPacketValid(DeviceEndpoint endpoint) {
        return !retired.get() && sentPacket == endpoint && network.get() == endpoint.network;
    }

    public long timeUntilPacket(DeviceEndpoint endpoint) {
        return timeLeft(endpoint.deadlineNanos);
    }

    private long timeLeft(long deadlineNanos) {
        return Math.min(TimeUnit.NANOSECONDS.toMillis(deadlineNanos - System.nanoTime()),
                deadline - SystemClock.elapsedRealtime());
    }

    /**
     * Applies a network update. The lease keeps to the first network it sees: an update from
     * another network retires it.
     */
    public void onNetworkChanged(Network updated, Producer update) {
        synchronized (lock) {
            if (retired.get()) {
                return;
            }
            if (!network.compareAndSet(null, updated) && !network.get().equals(updated)) {
                retire();
                return;
            }
            update.execute();
        }
    }

    private void requireAvailable() {
        if (!checkAvailable(false)) {
            throw new LanScopeException(retired.get() ? LanErrorKind.RETIRED : LanErrorKind.INVALID_OPERATION);
        }
    }
}
