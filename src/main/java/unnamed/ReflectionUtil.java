/*
 * Reflection helper: the annotations declared directly on a class.
 */
package unnamed;

import java.lang.annotation.Annotation;

public final class ReflectionUtil {
    private ReflectionUtil() {
    }

    public static Annotation[] findClassAnnotations(Class<?> cls) {
        return cls.getDeclaredAnnotations();
    }
}
