/*
 * A snapshot of a scope: its state ("pending" until a network is seen, "live", "restricted" or
 * "retired") and its deadlines.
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
