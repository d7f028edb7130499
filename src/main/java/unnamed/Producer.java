/*
 * A deferred computation that yields one value when executed.
 */
package unnamed;

public interface Producer {
    Object execute();
}
