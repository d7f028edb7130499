/*
 * reserveLanScope's arguments: the client's 36-character scope id and the ceilings {lease ms,
 * grace ms}.
 */
package unnamed;

public final class LanReserveRequest {
    public final String scope;
    public final long[] ceilings;

    public LanReserveRequest(String scope, long[] ceilings) {
        this.scope = scope;
        this.ceilings = ceilings;
    }
}
