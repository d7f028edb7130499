package unnamed;

import kotlin.Unit;

public final class ActionTask extends ReferenceBase implements Invokable {
    /**
     * Set once at construction; invoke reads it to pick a branch.
     */
    public final int kind;

    public ActionTask(int type, Object reference, Class referenceClass, String deallocation, String signature, int kind) {
        super(type, reference, referenceClass, deallocation, signature);
        this.kind = kind;
    }

    /**
     * Releases the target and returns the shared Unit instance rather than null.
     */
    @Override
    public final Object invoke() {
        int kind = this.kind;
        Unit result = Unit.INSTANCE;
        Object target = this.target;
        // Kind 0 and every other kind both call release; a target that is not Releasable throws
        // ClassCastException here.
        switch (kind) {
            case 0:
                ((Releasable) target).release();
                break;
            default:
                ((Releasable) target).release();
                break;
        }
        return result;
    }
}
