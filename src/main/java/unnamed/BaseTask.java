/*
 * Base of the library's task types; it carries no behaviour of its own.
 */
package unnamed;

public abstract class BaseTask {
}
