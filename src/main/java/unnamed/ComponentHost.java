/*
 * A component that keeps the listeners registered for its configuration, memory-level and
 * window-mode callbacks. The list may change while a callback runs, so callers scan a snapshot
 * taken with toList.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ComponentHost {
    public final Listeners listeners = new Listeners();

    public static final class Listeners extends CopyOnWriteArrayList<Object> {
        public List<Object> toList() {
            return new ArrayList<>(this);
        }
    }
}
