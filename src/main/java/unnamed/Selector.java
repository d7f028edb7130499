/*
 * An int range that is walked in order; its iterator is a StepIterator.
 */
package unnamed;

public interface Selector extends Iterable<Integer> {
}
