/*
 * A snapshot of a scope: its state ("pending" until its network has an IPv4 route, "live",
 * "restricted" or "retired") and its deadlines.
 */
package unnamed;

public final class LanScopeStatus {
    public final String state;
    public final long deadline;
    public final long graceDeadline;

    public LanScopeStatus(String state, long deadline, long graceDeadline) {
        this.state = state;
        this.deadline = deadline;
        this.graceDeadline = graceDeadline;
    }
}
