/*
 * What the client learns of a claimed candidate: its id, dotted address and port.
 */
package unnamed;

public final class LanCandidateInfo {
    public final String id;
    public final String address;
    public final int port;

    public LanCandidateInfo(String id, String address, int port) {
        this.id = id;
        this.address = address;
        this.port = port;
    }
}
