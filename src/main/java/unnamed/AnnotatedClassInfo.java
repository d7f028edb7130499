/*
 * A class as the mapper sees it: its raw type.
 */
package unnamed;

public final class AnnotatedClassInfo {
    public final Class<?> rawType;

    public AnnotatedClassInfo(Class<?> rawType) {
        this.rawType = rawType;
    }
}
