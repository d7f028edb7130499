/*
 * Receives the result of a scan stage.
 */
package unnamed;

public interface ScanStageCallback extends Callback {
    void onResult(LanStageArgs result);
}
