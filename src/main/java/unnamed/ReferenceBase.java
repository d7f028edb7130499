/*
 * Base of a callable reference to a named function, bound to a receiver: the target that the
 * subclass's call works on.
 */
package unnamed;

public abstract class ReferenceBase {
    public final Object target;

    public ReferenceBase(int arity, Object target, Class owner, String name, String signature) {
        this.target = target;
    }
}
