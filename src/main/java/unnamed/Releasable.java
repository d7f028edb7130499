/*
 * Something holding a resource that it gives up when released.
 */
package unnamed;

public interface Releasable {
    void release();
}
