/*
 * Serializer that always writes null through the serialization context, using one shared instance
 * created at class initialization. All instances compare equal and share a fixed hash. Typed
 * output uses the VALUE_NULL token for its type id.
 */
package unnamed;

public final class NullSerializer extends TypeSerializerBase {
    public static final NullSerializer INSTANCE;
    @Override
    public final void serialize(Generator gen, SerializationContext provider) {
        provider.writeNull(gen);
    }

    @Override
    public final boolean equals(Object obj) {
        return obj == this || obj instanceof NullSerializer;
    }

    @Override
    public final int getTypeId() {
        return 5;
    }

    @Override
    public final TokenType getToken() {
        return TokenType.VALUE_NULL;
    }

    @Override
    public final int hashCode() {
        return 4;
    }

    public NullSerializer() {
    }
    static {
        INSTANCE = new NullSerializer();
    }
}
