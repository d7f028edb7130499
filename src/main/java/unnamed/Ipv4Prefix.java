/*
 * An IPv4 network prefix of the lease's network: the address packed big-endian and the prefix
 * length.
 */
package unnamed;

public final class Ipv4Prefix {
    public final int length;
    public final long address;

    public Ipv4Prefix(int length, long address) {
        this.length = length;
        this.address = address;
    }

    public boolean contains(long other) {
        long mask = length == 0 ? 0L : (0xffffffffL << (32 - length)) & 0xffffffffL;
        return (other & mask) == (address & mask);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Ipv4Prefix && ((Ipv4Prefix) o).length == length && ((Ipv4Prefix) o).address == address;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(address) * 31 + length;
    }
}
