/*
 * Receiver of an exchange's result; ProbeCallback and ScanStageCallback are its two kinds.
 */
package unnamed;

public interface Callback {
}
