/*
 * The one scope that LanPlugin has registered, with its key and the slots for its single candidate
 * and single scan.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class LanEntry {
    public final LanScanKey key;
    public final NetworkLease scope;
    public final AtomicReference<LanCandidate> candidate = new AtomicReference<>(null);
    public final AtomicReference<LanScanState> scan = new AtomicReference<>(null);

    public LanEntry(LanScanKey key, NetworkLease scope) {
        this.key = key;
        this.scope = scope;
    }
}
