/*
 * Runs one request over the network off the main thread, in a fixed order: claim the slot,
 * verify the deadline, fetch over a fresh socket, check that a successful result may still be
 * committed, consume it, detach from the lease, release what a failed request held, and wipe the
 * result's secret bytes. Any failure becomes the result that buildResult makes for it.
 */
package unnamed;

import android.util.Log;

import java.net.Socket;

public abstract class Task implements Runnable {

    public boolean claim(Object task) {
        return true;
    }

    public abstract void verify() throws ScanException;

    public abstract Object fetch(Transport transport);

    public abstract boolean canCommit();

    public abstract void consume(Object result);

    public abstract Object buildResult(LanFailure failure);

    public abstract void detach();

    public abstract void release();

    public abstract void wipe(Object result);

    public abstract boolean isPending(Object result);

    public abstract String getHost();

    public int getKind() {
        return -1;
    }

    public LanScanHandle getSource() {
        return null;
    }

    @Override
    public final void run() {
        Object result;
        try {
            if (!claim(this)) {
                result = buildResult(LanFailure.RETIRED);
            } else {
                verify();
                try (Socket socket = new Socket()) {
                    result = fetch(new Transport(socket));
                }
                // A result fetched for a probe or ticket that was replaced or retired meanwhile
                // is dropped.
                if (isPending(result) && !canCommit()) {
                    wipe(result);
                    result = buildResult(LanFailure.RETIRED);
                }
            }
        } catch (ScanException e) {
            result = buildResult(e.failure);
        } catch (Exception e) {
            Log.w("LanTask", "exchange " + getKind() + " with " + getHost() + " failed: " + e);
            result = buildResult(LanFailure.UNAVAILABLE);
        }
        try {
            consume(result);
        } finally {
            try {
                detach();
                if (!isPending(result)) {
                    release();
                }
            } finally {
                wipe(result);
            }
        }
    }
}
