/*
 * A function of two arguments: LanPlugin's scope provider and command actions.
 */
package unnamed;

public interface zk {
    Object c(Object first, Object second);
}
