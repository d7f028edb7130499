/*
 * The deferred emoji load that EmojiInitListener posts to the main thread. Loading the emoji font
 * belongs to the emoji library, which this app does not ship, so running it does nothing.
 */
package unnamed;

public final class LoadTask implements Runnable {
    @Override
    public void run() {
    }
}
