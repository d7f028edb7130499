/*
 * A call with no arguments that returns its result.
 */
package unnamed;

public interface Invokable {
    Object invoke();
}
