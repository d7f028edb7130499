/*
 * What the mapper's caller knows about annotations: which ones are bundles that stand for the
 * annotations on their own type, and which explicit names an enum's constants are written as.
 */
package unnamed;

import java.lang.annotation.Annotation;

public interface AnnotationInspector {
    boolean isBundle(Annotation annotation);

    /**
     * Fills the slots of names whose constants have an explicit name and returns the array.
     */
    String[] findEnumNames(AnnotatedClassInfo annotatedClass, Enum<?>[] enumValues, String[] names);
}
