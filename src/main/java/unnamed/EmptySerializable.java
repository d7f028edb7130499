/*
 * Stateless serializable type whose one shared instance is created when the class initializes.
 */
package unnamed;

import java.io.Serializable;

public final class EmptySerializable implements Serializable {
    public static final EmptySerializable INSTANCE;
    public EmptySerializable() {
    }
    static {
        INSTANCE = new EmptySerializable();
    }
}
