/*
 * A full type as the caller describes it; keys compare descriptors with their own equals and hash.
 */
package unnamed;

public interface TypeDescriptor {
}
