/*
 * Makes the scopes that LanPlugin reserves: candidate creates a NetworkLease for the host activity
 * within the given ceilings ({lease ms, grace ms}). INSTANCE is the one that LanPlugin's scope
 * provider reference is bound to.
 */
package unnamed;

import android.app.Activity;

public final class LanScopes {
    public static final LanScopes INSTANCE = new LanScopes();

    public NetworkLease candidate(Activity activity, long[] ceilings) {
        return new NetworkLease(activity, ceilings[0], ceilings[1]);
    }
}
