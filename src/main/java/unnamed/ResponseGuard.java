/*
 * Lets exactly one answer reach an invoke, whether it comes from the command or later from a
 * callback: whoever sets responded first answers.
 */
package unnamed;

import app.tauri.plugin.Invoke;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ResponseGuard {
    public final Invoke invoke;
    public final AtomicBoolean responded = new AtomicBoolean(false);

    public ResponseGuard(Invoke invoke) {
        this.invoke = invoke;
    }

    public void reject(String code) {
        if (responded.compareAndSet(false, true)) {
            try {
                invoke.reject(code, code);
            } catch (Exception ignored) {
            }
        }
    }
}
