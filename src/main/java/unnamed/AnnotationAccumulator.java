/*
 * An immutable set of annotations holding at most one annotation per annotation type, in the order
 * first added. add returns a new accumulator, with a later annotation of a type replacing the
 * earlier one, so a shared instance such as AnnotationDefaults.EMPTY is never changed.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AnnotationAccumulator {
    private final Map<Class<? extends Annotation>, Annotation> annotations;

    AnnotationAccumulator() {
        this(new LinkedHashMap<>());
    }

    private AnnotationAccumulator(Map<Class<? extends Annotation>, Annotation> annotations) {
        this.annotations = annotations;
    }

    public AnnotationAccumulator add(Annotation annotation) {
        Map<Class<? extends Annotation>, Annotation> copy = new LinkedHashMap<>(annotations);
        copy.put(annotation.annotationType(), annotation);
        return new AnnotationAccumulator(copy);
    }

    /**
     * True when an annotation of the same annotation type is held.
     */
    public boolean contains(Annotation annotation) {
        return annotations.containsKey(annotation.annotationType());
    }
}
