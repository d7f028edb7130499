/*
 * Gathers annotations into an accumulator and expands every annotation the inspector reports as a
 * bundle into the annotations declared on its own type. Each add returns the accumulator to
 * continue with, so every method reassigns its local collector and returns the last one.
 * collectAnnotations starts empty, addAnnotations extends a given accumulator, and addIfAbsent
 * skips annotations already present. All three hand recursive expansion to addMetaAnnotations.
 */
package unnamed;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;

public abstract class AnnotationCollector {

    public static final Transport[] NO_PROPERTIES = new Transport[0];
    public static final Annotation[] NO_ANNOTATIONS = new Annotation[0];

    public final AnnotationInspector inspector;

    public AnnotationCollector(AnnotationInspector inspector) {
        this.inspector = inspector;
    }

    public final AnnotationAccumulator collectAnnotations(Annotation[] annotations) {
        // Starts from the shared empty accumulator, which is returned unchanged for an empty
        // array.
        AnnotationAccumulator collector = AnnotationDefaults.EMPTY;
        for (Annotation annotation : annotations) {
            collector = collector.add(annotation);
            if (inspector.isBundle(annotation)) {
                collector = addMetaAnnotations(collector, annotation);
            }
        }
        return collector;
    }

    public final AnnotationAccumulator addMetaAnnotations(AnnotationAccumulator collector, Annotation bundle) {
        // Walks the annotations declared on the bundle's annotation type, skipping Target and
        // Retention because they describe the annotation type itself.
        for (Annotation metaAnn : ReflectionUtil.findClassAnnotations(bundle.annotationType())) {
            if (metaAnn instanceof Target) continue;
            if (metaAnn instanceof Retention) continue;
            if (inspector.isBundle(metaAnn)) {
                // Skipping bundles that are already collected ends the recursion when bundles
                // refer to each other or to themselves; non-bundle meta-annotations are added even
                // when repeated.
                if (collector.contains(metaAnn)) continue;
                collector = addMetaAnnotations(collector.add(metaAnn), metaAnn);
            } else {
                collector = collector.add(metaAnn);
            }
        }
        return collector;
    }

    public final AnnotationAccumulator addAnnotations(AnnotationAccumulator collector, Annotation[] annotations) {
        for (Annotation annotation : annotations) {
            collector = collector.add(annotation);
            if (inspector.isBundle(annotation)) {
                collector = addMetaAnnotations(collector, annotation);
            }
        }
        return collector;
    }

    /**
     * Add direct annotations only if they don't already exist.
     */
    public final AnnotationAccumulator addIfAbsent(AnnotationAccumulator collector, Annotation[] annotations) {
        for (Annotation annotation : annotations) {
            // Only absent direct annotations are added and expanded; one already present is left
            // alone together with its meta-annotations.
            if (!collector.contains(annotation)) {
                collector = collector.add(annotation);
                if (inspector.isBundle(annotation)) {
                    for (Annotation metaAnn : ReflectionUtil.findClassAnnotations(annotation.annotationType())) {
                        if (metaAnn instanceof Target) continue;
                        if (metaAnn instanceof Retention) continue;
                        // Unlike addMetaAnnotations, every meta-annotation here, bundle or not, is
                        // added only when absent.
                        if (!collector.contains(metaAnn)) {
                            collector = collector.add(metaAnn);
                            if (inspector.isBundle(metaAnn)) {
                                collector = addMetaAnnotations(collector, metaAnn);
                            }
                        }
                    }
                }
            }
        }
        return collector;
    }
}
