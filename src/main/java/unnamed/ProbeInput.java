/*
 * A probe's result: the capabilities body (the secret, zeroed once used), or the failure.
 */
package unnamed;

public final class ProbeInput {
    public final byte[] secret;
    public final LanFailure failure;

    public ProbeInput(byte[] secret, LanFailure failure) {
        this.secret = secret;
        this.failure = failure;
    }
}
