/*
 * The single "no value" result that callbacks and tasks return instead of null.
 */
package unnamed;

public final class Unit {
    public static final Unit INSTANCE = new Unit();

    private Unit() {
    }
}
