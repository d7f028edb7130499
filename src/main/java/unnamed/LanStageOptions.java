/*
 * A stage ticket: the scan handle it serves, the stage kind, the job id (for the document), the
 * body to post (for job creation), the lease epoch it was issued in and its deadline on
 * System.nanoTime. The lease queues at most two tickets and runs them in order.
 */
package unnamed;

public final class LanStageOptions {
    public final LanScanHandle handle;
    public final PhaseTimeout kind;
    public final String jobId;
    public final String body;
    public final long epoch;
    public final long deadlineNanos;

    public LanStageOptions(LanScanHandle handle, PhaseTimeout kind, String jobId, String body, long epoch, long deadlineNanos) {
        this.handle = handle;
        this.kind = kind;
        this.jobId = jobId;
        this.body = body;
        this.epoch = epoch;
        this.deadlineNanos = deadlineNanos;
    }

    /** Whether this ticket's response may still be delivered: still valid, with time left. */
    public boolean isValid() {
        NetworkLease lease = handle.lease;
        synchronized (lease.lock) {
            if (!lease.isTicketValid(this)) {
                return false;
            }
        }
        return lease.timeUntilTicket(this) > 0L;
    }

    public boolean isReady() {
        return isValid();
    }

    /** Called right before a job is posted: from here on the scanner may have started the job. */
    public void prepareUpload() {
        handle.jobStarted = true;
    }
}
