/*
 * The annotation jobs: AnnotationCollector gathers annotations and expands bundles (once, even
 * when they refer to each other), and EnumValues.construct names an enum's constants.
 */
package unnamed;

import static java.lang.annotation.RetentionPolicy.RUNTIME;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.Target;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The annotations below are nested types, and each test reads its annotation instances from them
 * at run time.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnotationCollectorTest {
    @Retention(RUNTIME)
    @interface Plain {
    }

    @Retention(RUNTIME)
    @interface Other {
    }

    /**
     * BundleA also carries Retention and Target, which are not bundles under INSPECTOR; the test
     * expects neither of them to be gathered.
     */
    @Retention(RUNTIME)
    @Target(ElementType.TYPE)
    @Plain
    @BundleB
    @interface BundleA {
    }

    // BundleB refers to BundleA and to itself.
    @Retention(RUNTIME)
    @BundleA
    @BundleB
    @Other
    @interface BundleB {
    }

    /**
     * A is the BundleA instance read from BundleB, and B is the BundleB instance read from
     * BundleA. Runtime annotation instances compare by type and member values, so any other
     * instance of the same type equals these.
     */
    static final Annotation A = BundleB.class.getAnnotation(BundleA.class);
    static final Annotation B = BundleA.class.getAnnotation(BundleB.class);
    static final Annotation PLAIN = BundleA.class.getAnnotation(Plain.class);
    static final Annotation OTHER = BundleB.class.getAnnotation(Other.class);

    static final AnnotationInspector INSPECTOR = new AnnotationInspector() {
        @Override
        public boolean isBundle(Annotation a) {
            // Only BundleA and BundleB start with "Bundle"; Plain, Other, Retention and Target
            // count as plain annotations.
            return a.annotationType().getSimpleName().startsWith("Bundle");
        }

        @Override
        public String[] findEnumNames(AnnotatedClassInfo c, Enum<?>[] values, String[] names) {
            // This edits and returns the array it is given, and slot 1 is GREEN, so the expected
            // names always read "Explicit" there, whatever features are set.
            names[1] = "Explicit";
            return names;
        }
    };
    final AnnotationCollector collector = new AnnotationCollector(INSPECTOR) {
    };

    /**
     * This asserts that each given annotation is, or is not, held by acc.
     */
    static void holds(AnnotationAccumulator acc, boolean held, Annotation... annotations) {
        for (Annotation a : annotations) {
            assertEquals(held, acc.contains(a));
        }
    }

    @Test
    public void collectAndAddExpandBundles() {
        // Empty input answers the shared EMPTY accumulator itself, not a new one.
        assertSame(AnnotationDefaults.EMPTY, collector.collectAnnotations(new Annotation[0]));
        AnnotationAccumulator acc = collector.collectAnnotations(new Annotation[] {A});
        // A expands to Plain and B. B then expands to A, which is already held, so the cycle
        // stops, and to Other.
        holds(acc, true, A, B, PLAIN, OTHER);
        holds(acc, false, BundleA.class.getAnnotation(Retention.class), BundleA.class.getAnnotation(Target.class));

        // Expansion also starts from a non-empty accumulator: B brings A back in, and A's Plain is
        // already there.
        acc = collector.addAnnotations(AnnotationDefaults.EMPTY.add(PLAIN), new Annotation[] {B});
        holds(acc, true, PLAIN, B, A, OTHER);
    }

    @Test
    public void addIfAbsentSkipsPresentAnnotations() {
        // With nothing present, addIfAbsent expands as fully as collectAnnotations does.
        holds(collector.addIfAbsent(AnnotationDefaults.EMPTY, new Annotation[] {A}), true, A, PLAIN, B, OTHER);
        // A present: its meta-annotations are left alone.
        holds(collector.addIfAbsent(AnnotationDefaults.EMPTY.add(A), new Annotation[] {A}), false, PLAIN, B);
        // B present: it is not expanded again.
        AnnotationAccumulator acc = collector.addIfAbsent(AnnotationDefaults.EMPTY.add(B), new Annotation[] {A});
        // A is added and expanded to Plain, but its BundleB is already held and is not expanded
        // again.
        holds(acc, true, A, PLAIN);
        // Other is reachable only by expanding B, so it stays out.
        holds(acc, false, OTHER);
    }

    enum Shade {
        /**
         * The body makes RED's class an anonymous subclass of Shade, and that subclass is what
         * names() passes; all four constants are still expected.
         */
        RED {
        },
        GREEN,
        BLUE,
        WHITE
    }

    static Object[] names(WriteFeature... features) {
        EnumValues values = EnumValues.construct(new MapperSettings(INSPECTOR, features), new AnnotatedClassInfo(Shade.RED.getClass()));
        // Each serialized name is mapped to its value field.
        return Arrays.stream(values.serializedNames).map(t -> t.value).toArray();
    }

    @Test
    public void enumValuesConstruct() {
        assertArrayEquals(new Object[] {"RED", "Explicit", "BLUE", "WHITE"}, names());
        // lowercased the same in every default locale (a Turkish one has a dotless i)
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertArrayEquals(new Object[] {"red", "Explicit", "blue", "white"}, names(WriteFeature.WRITE_ENUMS_TO_LOWERCASE));
        } finally {
            // The default locale is restored in finally, so the Turkish one cannot leak into later
            // tests in this JVM.
            Locale.setDefault(locale);
        }
        // A class that is not an enum fails with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class,
                () -> EnumValues.construct(new MapperSettings(INSPECTOR), new AnnotatedClassInfo(String.class)));
    }
}
