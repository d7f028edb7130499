/*
 * A text field with a dropdown of suggestions whose rows TintedAdapter colours: the ripple colours
 * for pressed, selected and hovered rows, and the background colour of the row matching the text
 * (0 for none).
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.AutoCompleteTextView;

public class DropdownTextView extends AutoCompleteTextView {
    public final ColorStateList rippleColorList;
    public final int selectedColor;

    public DropdownTextView(Context context, ColorStateList rippleColorList, int selectedColor) {
        super(context);
        this.rippleColorList = rippleColorList;
        this.selectedColor = selectedColor;
    }
}
