/*
 * Deadline checks that bracket every blocking step of an exchange: each answers the milliseconds
 * left, or ends the exchange (RETIRED once the probe or ticket is no longer valid, UNAVAILABLE
 * once its time is up). failProbe and failScan end it for a malformed answer.
 */
package unnamed;

public final class Guard {

    private Guard() {
    }

    public static int checkDeadline(DeviceEndpoint endpoint) throws ScanException {
        NetworkLease lease = endpoint.lease;
        boolean valid;
        synchronized (lease.lock) {
            valid = lease.isPacketValid(endpoint);
        }
        return remaining(valid, lease.timeUntilPacket(endpoint));
    }

    public static int checkStageDeadline(LanStageOptions options) throws ScanException {
        NetworkLease lease = options.handle.lease;
        boolean valid;
        synchronized (lease.lock) {
            valid = lease.isTicketValid(options);
        }
        return remaining(valid, lease.timeUntilTicket(options));
    }

    private static int remaining(boolean valid, long millis) throws ScanException {
        if (!valid) {
            throw new ScanException(LanFailure.RETIRED);
        }
        if (millis <= 0L) {
            throw new ScanException(LanFailure.UNAVAILABLE);
        }
        return (int) Math.min(millis, Integer.MAX_VALUE);
    }

    public static void failProbe() throws ScanException {
        throw new ScanException(LanFailure.INVALID_RESPONSE);
    }

    public static void failScan() throws ScanException {
        failProbe();
    }
}
