/*
 * A scan stage's arguments: the scope key, the candidate id, the stage's time limit in
 * nanoseconds, the client's scope id, and the token (the job id that readLanScanDocument fetches).
 */
package unnamed;

public final class LanScanRequest {
    public final LanScanKey key;
    public final String candidateId;
    public final long nanos;
    public final String scope;
    public final String token;

    public LanScanRequest(LanScanKey key, String candidateId, long nanos, String scope, String token) {
        this.key = key;
        this.candidateId = candidateId;
        this.nanos = nanos;
        this.scope = scope;
        this.token = token;
    }
}
