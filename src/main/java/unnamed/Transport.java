/*
 * The connection an exchange runs over: the socket, with reads bounded by a timeout.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;

public final class Transport {
    public final Socket socket;

    public Transport(Socket socket) {
        this.socket = socket;
    }

    /** Reads up to len bytes, waiting at most timeoutMs; -1 at the end of the stream. */
    public int read(byte[] buffer, int offset, int len, int timeoutMs) throws IOException {
        socket.setSoTimeout(timeoutMs);
        return socket.getInputStream().read(buffer, offset, len);
    }
}
