/*
 * The context a value lookup runs in, handed in by the caller.
 */
package unnamed;

public interface LookupContext {
}
