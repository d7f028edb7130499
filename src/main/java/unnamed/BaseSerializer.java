/*
 * Base of the value serializers: plain output through a serialization context, typed output
 * through a type writer, an optional schema, and the id of the kind of value written.
 */
package unnamed;

public abstract class BaseSerializer {
    public abstract void serialize(Generator gen, SerializationContext provider);

    public abstract void serializeWithType(Generator gen, SerializationContext provider, TypeWriter typeSer);

    public abstract SchemaNode getSchema(String hint);

    public abstract int getTypeId();
}
