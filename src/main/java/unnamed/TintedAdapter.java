/*
 * Dropdown adapter for a text view that highlights the entry whose text equals the view's current
 * text. updateColors, run once in the constructor, derives a pressed-only ripple list and a
 * blended state list from the view's ripple colors and selected color. getView builds each row's
 * background from those two lists.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public final class TintedAdapter extends ArrayAdapter<String> {
    public ColorStateList rippleColors;
    public final DropdownTextView config;
    public ColorStateList textColors;

    public TintedAdapter(DropdownTextView tintAutoCompleteTextView, Context context, int layoutRes, String[] list) {
        super(context, layoutRes, list);
        this.config = tintAutoCompleteTextView;
        updateColors();
    }

    public final void updateColors() {
        DropdownTextView config = this.config;
        ColorStateList colorStateList = null;
        // The ripple list keeps only the source's pressed color and uses 0 for every other state,
        // so the ripple shows only while pressed.
        this.rippleColors = config.rippleColorList == null ? null : new ColorStateList(new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]}, new int[]{
                config.rippleColorList.getColorForState(new int[]{android.R.attr.state_pressed}, 0),
                0
            });
        // Both a nonzero selected color and a ripple list are required; otherwise the state list
        // stays null.
        if (config.selectedColor != 0 && config.rippleColorList != null) {
            int defaultNormalColor = config.rippleColorList.getColorForState(new int[]{android.R.attr.state_selected, -android.R.attr.state_pressed}, 0);
            int defaultHoveredColor = config.rippleColorList.getColorForState(new int[]{android.R.attr.state_hovered, -android.R.attr.state_pressed}, 0);
            // The selected-not-pressed and hovered-not-pressed states blend the ripple color for
            // that state with the selected color; every other state uses the selected color
            // itself.
            colorStateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_selected, -android.R.attr.state_pressed}, new int[]{android.R.attr.state_hovered, -android.R.attr.state_pressed}, new int[0]}, new int[]{
                Colors.blend(defaultNormalColor, this.config.selectedColor),
                Colors.blend(defaultHoveredColor, this.config.selectedColor),
                this.config.selectedColor
            });
        }
        this.textColors = colorStateList;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (view instanceof TextView) {
            Drawable background = null;
            // Only the row matching the field's text gets a background, and only with a nonzero
            // selected color; other rows get a null background, which also clears one left on a
            // recycled view.
            if (this.config.getText().toString().contentEquals(((TextView) view).getText()) && this.config.selectedColor != 0) {
                background = new ColorDrawable(this.config.selectedColor);
                // With ripple colors present, the solid color is tinted by the state list and
                // becomes the content layer of a ripple with no mask.
                if (this.rippleColors != null) {
                    background.setTintList(this.textColors);
                    background = new RippleDrawable(this.rippleColors, background, null);
                }
            }
            ((TextView) view).setBackground(background);
        }
        return view;
    }
}
