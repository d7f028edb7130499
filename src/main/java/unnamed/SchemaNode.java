/*
 * A schema describing what a serializer writes.
 */
package unnamed;

public interface SchemaNode {
}
