/*
 * Holds the shared empty annotation accumulator that collecting starts from.
 */
package unnamed;

public final class AnnotationDefaults {
    public static final AnnotationAccumulator EMPTY = new AnnotationAccumulator();

    private AnnotationDefaults() {
    }
}
