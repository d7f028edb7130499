/*
 * Companion holder of LanPlugin; it has no state of its own.
 */
package unnamed;

public final class LanCompanion {
}
