/*
 * An observer told when its lifecycle source has finished initializing.
 */
package unnamed;

public interface LifecycleCallbacks {
    void onInitialized(LifecycleSource source);
}
