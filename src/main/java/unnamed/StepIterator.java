/*
 * Iterator of a Progression. Its fields are public because callers also advance it by hand: while
 * hasMore, nextValue is the coming value, and reaching last clears hasMore.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class StepIterator implements Iterator<Integer> {
    public final int last;
    public final int step;
    public boolean hasMore;
    public int nextValue;

    public StepIterator(int first, int last, int step) {
        this.last = last;
        this.step = step;
        this.hasMore = step > 0 ? first <= last : first >= last;
        this.nextValue = first;
    }

    @Override
    public boolean hasNext() {
        return hasMore;
    }

    @Override
    public Integer next() {
        int value = nextValue;
        if (value == last) {
            if (!hasMore) {
                throw new NoSuchElementException();
            }
            hasMore = false;
        } else {
            nextValue = value + step;
        }
        return value;
    }
}
