/*
 * Finds Throwable's public addSuppressed method by reflection once, at class initialization, and
 * exposes it as ADD_SUPPRESSED. The scan requires both the name and a single Throwable parameter.
 * If no method qualifies, the field stays null.
 */
package unnamed;

import java.lang.reflect.Method;

public abstract class ThrowableSupport {
    public static final Method ADD_SUPPRESSED;

    static {
        Method[] methods = Throwable.class.getMethods();
        methods.getClass();
        int i = 0;
        int length = methods.length;
        Method found = null;
        while (true) {
            if (i < length) {
                Method method = methods[i];
                // A matching name alone is not enough: the parameters must be exactly one
                // Throwable, so overloads with other signatures are passed over.
                if (Objects.areEqual(method.getName(), "addSuppressed")) {
                    Class<?>[] parameterTypes = method.getParameterTypes();
                    parameterTypes.getClass();
                    found = null;
                    check:
                    {
                        if (parameterTypes.length == 1) {
                            Class<?> first = parameterTypes[0];
                            if (Objects.areEqual(first, Throwable.class)) {
                                found = method;
                                break check;
                            }
                        }
                        found = null;
                    }
                    // The scan stops at the first full match; a near match resets found to null
                    // and moves on to the next index.
                    if (found != null) {
                        break;
                    }
                }
                i++;
            } else {
                // Running past the end leaves null, so callers of ADD_SUPPRESSED must handle its
                // absence.
                found = null;
                break;
            }
        }
        ADD_SUPPRESSED = found;

        int j = 0;
        Method getSuppressed = null;
        while (true) {
            if (j < length) {
                Method candidate = methods[j];
                if (Objects.areEqual(candidate.getName(), "getSuppressed")) {
                    getSuppressed = candidate;
                    break;
                }
                j++;
            } else {
                getSuppressed = null;
                break;
            }
        }

    }


}
