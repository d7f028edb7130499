/*
 * The caller's serialization context, which knows how to write a null value.
 */
package unnamed;

public interface SerializationContext {
    void writeNull(Generator gen);
}
