/*
 * Receives the result of a capabilities probe.
 */
package unnamed;

public interface ProbeCallback extends Callback {
    void onResult(ProbeInput result);
}
