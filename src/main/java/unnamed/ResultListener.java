/*
 * Listener with one callback per result, given a code and a value, and one callback for
 * completion.
 */
package unnamed;

public interface ResultListener {
    void onResult(int resultCode, Object value);

    void onFinished();
}
