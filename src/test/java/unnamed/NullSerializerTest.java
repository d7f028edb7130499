/*
 * The null-writing jobs: NullSerializer writes null through the context, wraps it in a VALUE_NULL
 * type id when typed, and all its instances are equal; TransientValue drops its value when
 * serialized.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NullSerializerTest implements TypeWriter {
    final List<Object> log = new ArrayList<>();
    final Generator gen = new Generator() {
    };
    /**
     * The context logs "null" when it is given this test's generator and the generator itself
     * otherwise, so a wrong generator shows up in the log.
     */
    final SerializationContext context = g -> log.add(g == gen ? "null" : g);
    final TypeIdInfo id = new TypeIdInfo() {
    };
    final TypeIdInfo opened = new TypeIdInfo() {
    };

    @Override
    public TypeIdInfo typeId(TokenType token, Object value) {
        log.addAll(List.of(token, value));
        return id;
    }

    @Override
    public TypeIdInfo writePrefix(Generator g, TypeIdInfo typeId) {
        log.add(typeId);
        return opened;
    }

    @Override
    public void writeSuffix(Generator g, TypeIdInfo typeId) {
        log.add(typeId);
    }

    @Test
    public void serializeWritesNull() {
        NullSerializer.INSTANCE.serialize(gen, context);
        assertEquals(List.of("null"), log);
    }

    @Test
    public void serializeWithTypeWrapsNull() {
        NullSerializer.INSTANCE.serializeWithType(gen, context, this);
        // The expected order is: typeId for VALUE_NULL and the serializer, writePrefix with id,
        // the null itself, then writeSuffix with writePrefix's result.
        assertEquals(List.of(TokenType.VALUE_NULL, NullSerializer.INSTANCE, id, "null", opened), log);
    }

    @Test
    public void allInstancesEqual() {
        // Equality and hash code hold across separate instances, not only for the shared INSTANCE.
        assertEquals(NullSerializer.INSTANCE, new NullSerializer());
        assertEquals(NullSerializer.INSTANCE.hashCode(), new NullSerializer().hashCode());
    }

    @Test
    public void transientValueIsNotKept() throws Exception {
        TransientValue e = new TransientValue("field", gen);
        assertSame(gen, e.getValue());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new ObjectOutputStream(out).writeObject(e);
        // After a Java serialization round trip, getValue answers null.
        assertNull(((TransientValue) new ObjectInputStream(new ByteArrayInputStream(out.toByteArray())).readObject()).getValue());
    }
}
