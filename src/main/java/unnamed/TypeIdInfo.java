/*
 * The type information that a type writer makes for a value and passes from prefix to suffix.
 */
package unnamed;

public interface TypeIdInfo {
}
