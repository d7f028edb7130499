/*
 * The name that NetworkUpdateTask gives an int progression: the same as Progression.
 */
package unnamed;

public final class StepRange extends Progression {

    public StepRange(int first, int last, int step) {
        super(first, last, step);
    }
}
