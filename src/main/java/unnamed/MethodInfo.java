/*
 * Mutable holder pairing a reflected method with its owning context and the annotations collected
 * for it; all three fields can be reassigned after construction.
 */
package unnamed;

import java.lang.reflect.Method;

public final class MethodInfo {
    public OwnerContext owner;
    public Method method;
    public AnnotationAccumulator annotations;

    public MethodInfo(OwnerContext owner, Method method, AnnotationAccumulator annotations) {
        this.owner = owner;
        this.method = method;
        this.annotations = annotations;
    }
}
