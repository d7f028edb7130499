/*
 * How a null value or null contents are handled; DEFAULT leaves it to the mapper's settings.
 */
package unnamed;

public enum NullMode {
    DEFAULT
}
