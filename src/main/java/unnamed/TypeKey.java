/*
 * Builds map keys that stand for either a raw class or a type descriptor, each paired with a typed
 * flag. The hash is computed once in the constructor. Equality first requires the same flag, then
 * compares classes by identity or descriptors with equals.
 */
package unnamed;

/**
 * Key made of either a class or a full type, together with a typed flag.
 */
public final class TypeKey {
    public final int hash;
    public final Class<?> clazz;
    public final TypeDescriptor type;
    public final boolean typed;

    public TypeKey(Class<?> key, boolean typed) {
        this.clazz = key;
        this.type = null;
        this.typed = typed;
        // The class name's hash is used, plus one when typed, so the typed and untyped keys for
        // one class get different hashes.
        hash = typed ? key.getName().hashCode() + 1 : key.getName().hashCode();
    }

    public TypeKey(TypeDescriptor type, boolean typed) {
        this.clazz = null;
        this.type = type;
        this.typed = typed;
        // Descriptor keys subtract one when untyped and two when typed; for example, a descriptor
        // hash of 10 gives 9 or 8.
        hash = typed ? type.hashCode() - 2 : type.hashCode() - 1;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o == this) {return true;}
        if (o.getClass() != TypeKey.class) {return false;}
        TypeKey other = (TypeKey) o;
        // Keys whose typed flags differ are never equal, even when they hold the same class or
        // type.
        if (other.typed == this.typed) {
            Class<?> thisCls = this.clazz;
            // A null class means this key was built from a descriptor, so descriptors are compared
            // with equals while class keys compare by identity.
            if (thisCls == null) {
                return this.type.equals(other.type);
            }
            return (other.clazz == thisCls);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return hash;
    }

    @Override
    public final String toString() {
        boolean t = typed;
        Class<?> cls = clazz;
        if (cls != null) {
            return "{class: " + cls.getName() + ", typed? " + t + "}";
        }
        return "{type: " + type + ", typed? " + t + "}";
    }
}
