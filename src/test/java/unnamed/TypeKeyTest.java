/*
 * TypeKey's job: keys for a class or a type descriptor are equal, hash and print by what they
 * stand for and their typed flag, and a class key never equals a descriptor key.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TypeKeyTest {
    record Desc(int hash) implements TypeDescriptor {
        @Override
        public int hashCode() {
            return hash;
        }
    }

    @Test
    public void classKeys() {
        TypeKey key = new TypeKey(String.class, false);
        assertEquals(key, new TypeKey(String.class, false));
        assertNotEquals(key, new TypeKey(String.class, true));
        assertNotEquals(key, new TypeKey(Integer.class, false));
        int hash = "java.lang.String".hashCode();
        assertEquals(hash, key.hashCode());
        assertEquals(hash + 1, new TypeKey(String.class, true).hashCode());
        assertEquals("{class: java.lang.String, typed? false}", key.toString());
    }

    @Test
    public void descriptorKeys() {
        TypeKey key = new TypeKey(new Desc(10), true);
        assertEquals(key, new TypeKey(new Desc(10), true));
        assertNotEquals(key, new TypeKey(new Desc(10), false));
        assertNotEquals(key, new TypeKey(new Desc(11), true));
        assertEquals(8, key.hashCode());
        assertEquals(9, new TypeKey(new Desc(10), false).hashCode());
        assertEquals("{type: Desc[hash=10], typed? true}", key.toString());
        TypeKey classKey = new TypeKey(Desc.class, true);
        assertNotEquals(key, classKey);
        assertNotEquals(classKey, key);
    }
}
