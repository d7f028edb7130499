/*
 * Maps each constant of an enum class to the name it is written as. construct takes explicit names
 * from the annotation inspector and falls back to the constant's own name, lowercased when the
 * lowercase write feature is on. It stores the results in an array indexed by ordinal.
 */
package unnamed;

import java.io.Serializable;
import java.util.Locale;

public final class EnumValues implements Serializable {
    public final Class<?> enumClass;
    public final NameToken[] serializedNames;
    public EnumValues(Class<?> enumCls, NameToken[] names) {
        enumClass = enumCls;
        serializedNames = names;
    }

    public static EnumValues construct(MapperSettings config, AnnotatedClassInfo annotatedClass) {
        AnnotationInspector inspector = config.annotationInspector();
        boolean useLowerCase = config.isEnabled(WriteFeature.WRITE_ENUMS_TO_LOWERCASE);
        Class<?> enumCls = annotatedClass.rawType;
        // Constant-specific bodies make anonymous subclasses; their constants live on the enum itself
        Enum<?>[] enumValues = (Enum<?>[]) (enumCls.getSuperclass() != Enum.class ? enumCls.getSuperclass() : enumCls).getEnumConstants();
        if (enumValues != null) {
            // The inspector fills a fresh array of the same length; entries left null fall back to
            // the constant name below.
            final String[] names = inspector.findEnumNames(annotatedClass,enumValues,new String[enumValues.length]);
            NameToken[] textual = new NameToken[enumValues.length];
            for (int i = 0, len = enumValues.length; i < len; ++i) {
                Enum<?> en = enumValues[i];
                String n = names[i];
                if (n == null) {
                    n = en.name();
                    if (useLowerCase) {
                        n = n.toLowerCase(Locale.ROOT);
                    }
                }
                // Indexing by ordinal rather than by loop position keeps each name in its
                // constant's slot; for example, the constant with ordinal 2 always lands in slot
                // 2.
                textual[en.ordinal()] = new NameToken(n);
            }
            return new EnumValues(enumCls, textual);
        }
        // Reached only when the class yields no enum constants.
        Checks.fail("No enum constants for class " + enumCls.getName());
        return null;
    }
}
