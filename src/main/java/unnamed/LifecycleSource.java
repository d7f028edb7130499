/*
 * The lifecycle whose initialization an observer is told about, handed in by the caller.
 */
package unnamed;

public interface LifecycleSource {
}
