/*
 * A stage's HTTP response: the status, the headers as received, and the body bytes in input,
 * which are zeroed once used.
 */
package unnamed;

import java.util.List;

public final class SecretBytes {
    public final int status;
    public final List<HeaderField> headers;
    public final byte[] input;

    public SecretBytes(int status, List<HeaderField> headers, byte[] body) {
        this.status = status;
        this.headers = headers;
        this.input = body;
    }
}
