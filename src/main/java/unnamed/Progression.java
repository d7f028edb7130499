/*
 * An int progression from first to last by step (negative steps count down), as Kotlin's
 * IntProgression: new Progression(3, 0, -1) gives 3, 2, 1, 0.
 */
package unnamed;

public class Progression implements Selector {
    public final int first;
    // the last value actually reached: last is moved back onto the step from first (an empty
    // progression keeps the last it was given)
    public final int last;
    public final int step;

    public Progression(int first, int last, int step) {
        this.first = first;
        this.last = (step > 0 ? first > last : first < last) ? last : first + (last - first) / step * step;
        this.step = step;
    }

    @Override
    public StepIterator iterator() {
        return new StepIterator(first, last, step);
    }
}
