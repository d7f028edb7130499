/*
 * The context that owns a reflected member, handed in by the mapper's caller.
 */
package unnamed;

public interface OwnerContext {
}
