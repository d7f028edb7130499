package unnamed;

import kotlin.Unit;

public final class ActionTask extends ReferenceBase implements Invokable {
    /**
     * Set once at construction; invoke reads it to pick a branch.
     */
    public final int kind;

    public ActionTask(int arity, Object target, Class owner, String name, String signature, int kind) {
        super(arity, target, owner, name, signature);
        this.kind = kind;
    }

    /**
     * Releases the target and returns the shared Unit instance rather than null.
     */
    @Override
    public final Object invoke() {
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
        return Unit.INSTANCE;
    }
}
