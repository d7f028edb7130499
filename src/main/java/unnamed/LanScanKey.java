/*
 * The key of a registered scope: the client's scope id and the lease's uuid, equal by value.
 */
package unnamed;

public final class LanScanKey {
    public final String scope;
    public final String uuid;

    public LanScanKey(String scope, String uuid) {
        this.scope = scope;
        this.uuid = uuid;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LanScanKey && ((LanScanKey) o).scope.equals(scope) && ((LanScanKey) o).uuid.equals(uuid);
    }

    @Override
    public int hashCode() {
        return scope.hashCode() * 31 + uuid.hashCode();
    }
}
