/*
 * Thrown by a NetworkLease that refuses an operation, with the kind of refusal.
 */
package unnamed;

public final class LanScopeException extends RuntimeException {
    public final LanErrorKind kind;

    public LanScopeException(LanErrorKind kind) {
        super(kind.name());
        this.kind = kind;
    }
}
