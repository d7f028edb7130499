/*
 * Per-view state that the view helpers keep beside a view, held weakly so that the view can be
 * collected. MainActivity reads it before using the helpers.
 */
package unnamed;

import android.view.View;

import java.util.WeakHashMap;

public final class ViewTags {
    public static final WeakHashMap<View, Object> tags = new WeakHashMap<>();

    private ViewTags() {
    }
}
