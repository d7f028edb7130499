/*
 * Switches that change how values are written.
 */
package unnamed;

public enum WriteFeature {
    /** Enum constants without an explicit name are written in lower case. */
    WRITE_ENUMS_TO_LOWERCASE
}
