/*
 * Runtime-visible annotation carrying one on/off switch that defaults to enabled.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface EnabledFlag {
    boolean enabled() default true;
}
