/*
 * Stand-in for an eSCL scanner on the LAN (a device): a plain HTTP server on 127.0.0.1 and a free
 * port, one thread, one request per connection (Connection: close). It serves the capabilities
 * XML, takes scan jobs (201 with their Location) and hands out a small JPEG as each job's next
 * document. fault makes the next answers those of a bad peer.
 */
package device;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.imageio.ImageIO;

public final class EsclScanner implements AutoCloseable {
    public enum Fault { NONE, REFUSED, NO_LENGTH, BAD_STATUS, TRANSFER_ENCODING, DUPLICATE_HEADER, STALL }

    private static final String JOBS = "/eSCL/ScanJobs";
    private static final byte[] CAPABILITIES = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<scan:ScannerCapabilities xmlns:scan=\"http://schemas.hp.com/imaging/escl/2011/05/03\""
            + " xmlns:pwg=\"http://www.pwg.org/schemas/2010/12/sm\"><pwg:Version>2.63</pwg:Version>"
            + "<pwg:MakeAndModel>Stand-in Scanner</pwg:MakeAndModel></scan:ScannerCapabilities>\n")
            .getBytes(StandardCharsets.UTF_8);

    private static final byte[] NOT_FOUND = "Not Found".getBytes(StandardCharsets.UTF_8);

    // how the next answers go wrong; NONE answers as a good scanner
    public volatile Fault fault = Fault.NONE;
    private final Set<String> jobs = new HashSet<>();
    // stalled connections, held open until close
    private final List<Socket> stalled = new ArrayList<>();
    private ServerSocket server;
    private Thread thread;
    private byte[] jpeg;

    public EsclScanner start() throws IOException {
        // a plain one-colour 16x16 image, encoded here
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[16 * 16];
        Arrays.fill(pixels, 0x3366cc);
        image.setRGB(0, 0, 16, 16, pixels, 0, 16);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        jpeg = out.toByteArray();
        server = new ServerSocket(0, 50, InetAddress.getByAddress(new byte[]{127, 0, 0, 1}));
        thread = new Thread(this::serve, "escl-scanner");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public int port() {
        return server.getLocalPort();
    }

    public byte[] document() {
        return jpeg.clone();
    }

    /**
     * Stops listening and drops the held connections. It returns only once the serving thread has
     * left accept: until then the closed server socket may still take a connection.
     */
    @Override
    public void close() throws IOException {
        server.close();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (this) {
            for (Socket socket : stalled) {
                socket.close();
            }
        }
    }

    private void serve() {
        while (!server.isClosed()) {
            try {
                answer(server.accept());
            } catch (IOException | RuntimeException e) {
                // a closed server ends the loop; a broken connection only ends itself
            }
        }
    }

    // answers one request and closes the connection, or holds it unanswered when stalling
    private void answer(Socket socket) throws IOException {
        boolean held = false;
        try {
            socket.setSoTimeout(10000);
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            // the last four bytes read, until they are CR LF CR LF
            int tail = 0;
            while (tail != 0x0d0a0d0a) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                head.write(b);
                tail = tail << 8 | b;
            }
            String[] lines = head.toString(StandardCharsets.ISO_8859_1).split("\r\n");
            String[] request = lines[0].split(" ");
            int length = 0;
            for (String line : lines) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-length:")) {
                    length = Integer.parseInt(line.substring(15).trim());
                }
            }
            in.readNBytes(length);
            if (fault == Fault.STALL) {
                synchronized (this) {
                    stalled.add(socket);
                }
                held = true;
                return;
            }
            OutputStream out = socket.getOutputStream();
            String method = request[0];
            String path = request[1];
            if (method.equals("GET") && path.equals("/eSCL/ScannerCapabilities")) {
                send(out, "200 OK", "Content-Type: text/xml\r\n", CAPABILITIES);
            } else if (method.equals("POST") && path.equals(JOBS)) {
                String id = String.valueOf(jobs.size() + 1);
                jobs.add(id);
                send(out, "201 Created", "Location: " + JOBS + "/" + id + "\r\n", new byte[0]);
            } else if (method.equals("GET") && path.matches(JOBS + "/[^/]+/NextDocument") && jobs.contains(path.split("/")[3])) {
                send(out, "200 OK", "Content-Type: image/jpeg\r\n", jpeg);
            } else {
                send(out, "404 Not Found", "Content-Type: text/plain\r\n", NOT_FOUND);
            }
        } finally {
            if (!held) {
                socket.close();
            }
        }
    }

    private void send(OutputStream out, String status, String headers, byte[] body) throws IOException {
        Fault fault = this.fault;
        if (fault == Fault.REFUSED) {
            status = "404 Not Found";
            headers = "Content-Type: text/plain\r\n";
            body = NOT_FOUND;
        }
        String length = "Content-Length: " + body.length + "\r\n";
        String head = (fault == Fault.BAD_STATUS ? "HTTP/1.1 OK" : "HTTP/1.1 " + status) + "\r\n" + headers
                + (fault == Fault.NO_LENGTH ? "" : length)
                + (fault == Fault.DUPLICATE_HEADER ? length : "")
                + (fault == Fault.TRANSFER_ENCODING ? "Transfer-Encoding: chunked\r\n" : "")
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }
}
