/*
 * The transform that Strings.render applies to each octet index i of an IPv4 address packed
 * big-endian in a long: the decimal value of byte i counted from the low end. Kind 1 reads the
 * address of a LanCandidate, kind 2 that of a DeviceEndpoint, kind 3 that of a LanStageOptions'
 * scan handle.
 */
package unnamed;

import java.util.function.Function;

public final class HostPart implements Function<Integer, String> {
    public final int kind;
    public final Object target;

    public HostPart(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public String apply(Integer index) {
        long address;
        switch (kind) {
            case 1:
                address = ((LanCandidate) target).address;
                break;
            case 2:
                address = ((DeviceEndpoint) target).address;
                break;
            default:
                address = ((LanStageOptions) target).handle.address;
                break;
        }
        return String.valueOf(address >>> 8 * index & 0xffL);
    }
}
