/*
 * Per-phase time limits kept in nanoseconds: 5 seconds for PREPARE and REVALIDATE, 10 for POST and
 * 60 for DOCUMENT.
 */
package unnamed;

import java.util.concurrent.TimeUnit;

public enum PhaseTimeout {

    /**
     * The conversion is done here, so 5 seconds is stored as 5,000,000,000.
     */
    PREPARE(TimeUnit.SECONDS.toNanos(5)),
    REVALIDATE(TimeUnit.SECONDS.toNanos(5)),
    POST(TimeUnit.SECONDS.toNanos(10)),
    DOCUMENT(TimeUnit.SECONDS.toNanos(60));

    public final long nanos;

    PhaseTimeout(long nanos) {
        this.nanos = nanos;
    }
}
