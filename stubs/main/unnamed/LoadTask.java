/*
 * Stand-in for the emoji library's deferred load, which EmojiInitListener posts to the main
 * thread: loading the emoji font belongs to that library, which is not served here, so running it
 * does nothing.
 */
package unnamed;

public final class LoadTask implements Runnable {
    @Override
    public void run() {
    }
}
