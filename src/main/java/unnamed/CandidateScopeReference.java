/*
 * Function reference to LanScopes.candidate(Activity, ceilings), bound to its LanScopes receiver:
 * calling it with the activity and the ceilings returns the new NetworkLease.
 */
package unnamed;

import android.app.Activity;

import kotlin.jvm.functions.Function2;

public final class CandidateScopeReference extends ReferenceBase implements Function2 {

    public CandidateScopeReference(int arity, Object receiver, Class owner, String name, String signature) {
        super(arity, receiver, owner, name, signature);
    }

    @Override
    public Object invoke(Object activity, Object ceilings) {
        return ((LanScopes) this.target).candidate((Activity) activity, (long[]) ceilings);
    }
}
