/*
 * Reflection helpers: the annotations declared directly on a class, and a shared empty annotation
 * array.
 */
package unnamed;

import java.lang.annotation.Annotation;

public final class ReflectionUtil {
    public static final Annotation[] NO_ANNOTATIONS = new Annotation[0];

    private ReflectionUtil() {
    }

    public static Annotation[] findClassAnnotations(Class<?> cls) {
        return cls.getDeclaredAnnotations();
    }
}
