/*
 * Immutable insets: left, top, right and bottom in pixels. NONE is all zero; value() gives the
 * platform android.graphics.Insets.
 */
package unnamed;

public final class Insets implements BindValue {
    public static final Insets NONE = new Insets(0, 0, 0, 0);

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public Insets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public android.graphics.Insets value() {
        return android.graphics.Insets.of(left, top, right, bottom);
    }
}
