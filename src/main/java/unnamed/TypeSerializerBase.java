/*
 * Base for serializers tied to one token kind: typed output wraps the plain serialize call between
 * the type writer's prefix and suffix, using a type id built from getToken.
 */
package unnamed;

public abstract class TypeSerializerBase extends BaseSerializer {
    @Override
    public final void serializeWithType(Generator gen, SerializationContext provider, TypeWriter typeSer) {
        // The info that writePrefix returns must go back to writeSuffix to close what the prefix
        // opened.
        TypeIdInfo typeIdInfo = typeSer.writePrefix(gen, typeSer.typeId(getToken(), this));
        serialize(gen, provider);
        typeSer.writeSuffix(gen, typeIdInfo);
    }
    @Override
    public final SchemaNode getSchema(String hint) {
        return null;
    }

    public abstract TokenType getToken();
}
