/*
 * The caller's registry of lifecycle observers, from which an observer can remove itself.
 */
package unnamed;

public interface ObserverRegistry {
    void removeObserver(LifecycleCallbacks observer);
}
