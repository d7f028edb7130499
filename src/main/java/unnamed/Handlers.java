/*
 * Handler factory: an asynchronous handler, whose messages are not held back by the looper's
 * synchronization barriers (API level 28 and later).
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public final class Handlers {
    private Handlers() {
    }

    public static Handler createAsync(Looper looper) {
        return Handler.createAsync(looper);
    }
}
