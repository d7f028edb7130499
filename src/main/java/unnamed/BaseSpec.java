/*
 * Base of the library's spec types; it carries no members of its own.
 */
package unnamed;

public abstract class BaseSpec {
}
