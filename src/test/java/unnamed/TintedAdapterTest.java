/*
 * TintedAdapter's job: the row whose text matches the field gets the selected colour under a
 * pressed-only ripple, the other rows none, and the text colours blend the ripple over it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TintedAdapterTest {
    static TintedAdapter adapter(ColorStateList ripple, int selected) {
        DropdownTextView field = new DropdownTextView(RuntimeEnvironment.getApplication(), ripple, selected);
        field.setText("b");
        return new TintedAdapter(field, field.getContext(), android.R.layout.simple_list_item_1, new String[] {"a", "b"});
    }

    @Test
    public void getViewColoursMatchingRow() {
        TintedAdapter adapter = adapter(ColorStateList.valueOf(0x80FFFFFF), 0x80000000);
        View row = adapter.getView(1, null, null);
        ColorDrawable content = (ColorDrawable) ((RippleDrawable) row.getBackground()).getDrawable(0);
        assertEquals(0x80000000, content.getColor());
        // Half-white over half-black.
        assertEquals(0xC0AAAAAA, adapter.textColors.getColorForState(new int[] {android.R.attr.state_selected}, 0));
        assertEquals(0x80000000, adapter.textColors.getDefaultColor());
        // The recycled row now shows "a".
        assertNull(adapter.getView(0, row, null).getBackground());
        assertEquals(0xFF112233, ((ColorDrawable) adapter(null, 0xFF112233).getView(1, null, null).getBackground()).getColor());
        assertNull(adapter(ColorStateList.valueOf(0x80FFFFFF), 0).getView(1, null, null).getBackground());
    }
}
