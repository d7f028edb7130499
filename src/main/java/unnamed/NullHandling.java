/*
 * Runtime annotation that sets null handling separately for a value and for its contents, both
 * defaulting to NullMode.DEFAULT, plus an optional string value.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface NullHandling {
    NullMode nulls() default NullMode.DEFAULT;
    NullMode contentNulls() default NullMode.DEFAULT;
    String value() default "";
}
