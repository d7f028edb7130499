/*
 * A scan stage's result: the stage ticket (its options), the response (the secret), or the
 * failure.
 */
package unnamed;

public final class LanStageArgs {
    public final LanStageOptions options;
    public final SecretBytes secret;
    public final LanFailure failure;

    public LanStageArgs(LanStageOptions options, SecretBytes secret, LanFailure failure) {
        this.options = options;
        this.secret = secret;
        this.failure = failure;
    }
}
