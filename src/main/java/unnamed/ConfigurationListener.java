/*
 * Serves four callback kinds with one consumer, chosen by the kind fixed at construction. Kind 0
 * receives a Configuration, 1 an Integer level, 2 a window mode change, and any other kind a
 * picture mode change. Each branch casts the object to its kind's type and then scans the owner's
 * listeners.
 */
package unnamed;

import android.content.res.Configuration;

public final class ConfigurationListener implements ValueConsumer {
    public final int kind;
    public final ComponentHost owner;

    public ConfigurationListener(ComponentHost owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 0:
                Configuration newConfig = (Configuration) obj;
                // Scans the list returned by toList and stops at the first non-null listener after
                // calling Checks.unsupported.
                for (Object listener : owner.listeners.toList()) {
                    if (listener != null) {
                        Checks.unsupported();
                        break;
                    }
                }
                return;
            case 1:
                int level = ((Integer) obj).intValue();
                // Only level 80 reaches the listeners; any other level returns without touching
                // them.
                if (level == 80) {
                    for (Object listener : owner.listeners.toList()) {
                        if (listener != null) {
                            Checks.unsupported();
                            break;
                        }
                    }
                }
                return;
            case 2:
                // The cast runs before the listeners are checked, so an object of the wrong type
                // fails here even when there are no listeners.
                boolean multiWindowEnabled = ((WindowModeChange) obj).enabled;
                for (Object listener : owner.listeners.toList()) {
                    if (listener != null) {
                        Checks.unsupported();
                        break;
                    }
                }
                return;
            // Every kind other than 0, 1 and 2 falls to this branch.
            default:
                boolean pictureInPictureEnabled = ((PictureModeChange) obj).enabled;
                for (Object listener : owner.listeners.toList()) {
                    if (listener != null) {
                        Checks.unsupported();
                        break;
                    }
                }
                return;
        }
    }
}
