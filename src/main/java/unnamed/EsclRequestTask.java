/*
 * Runs one eSCL HTTP exchange with a LAN scanner as a Task, in one of two modes: mode 0
 * fetches a DeviceEndpoint's scanner capabilities, and any other mode sends the stage request
 * described by LanStageOptions. fetch binds the transport socket to the target's Network,
 * connects, writes a hand-built HTTP/1.1 request, strictly parses the response head and reads a
 * Content-Length body. consume hands the ProbeInput or LanStageArgs to the callback, and wipe
 * later zeroes its secret bytes. claim, detach and canCommit consult the shared NetworkLease under
 * its lock, and every blocking step is bracketed by Guard deadline checks.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.text.Charsets;

public final class EsclRequestTask extends Task {
    // 0: capabilities probe of a DeviceEndpoint, otherwise an eSCL stage request of LanStageOptions
    public final int mode;
    /**
     * The object the request is about: a DeviceEndpoint when mode is 0, otherwise a
     * LanStageOptions; every method casts it according to that mode.
     */
    public final Object target;
    /**
     * Receiver of the result in consume, cast to ProbeCallback in mode 0 and to ScanStageCallback
     * otherwise, so it must match the mode given to the constructor.
     */
    public final Callback callback;

    /**
     * Argument order is target, callback, mode; nothing is checked here, so a target or callback
     * of the wrong type only fails later as a ClassCastException in the mode-specific casts.
     */
    public EsclRequestTask(Object target, Callback callback, int mode) {
        super();
        this.mode = mode;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public final void consume(Object o) {
        switch (mode) {
            case 0:
                {
                    ProbeInput probeInput = (ProbeInput) o;
                    ((ProbeCallback) callback).onResult(probeInput);
                    return;
                }
            default:
                {
                    LanStageArgs lanStageArgs = (LanStageArgs) o;
                    ((ScanStageCallback) callback).onResult(lanStageArgs);
                    return;
                }
        }
    }

    @Override
    public final void release() {
        switch (mode) {
            case 0:
                {
                    ((DeviceEndpoint) target).lease.retire();
                    return;
                }
            default:
                ((LanStageOptions) target).handle.close();
                return;
        }
    }

    @Override
    public final boolean isPending(Object o) {
        switch (mode) {
            case 0:
                {
                    ProbeInput probeInput = (ProbeInput) o;
                    return probeInput.failure == null && probeInput.secret != null;
                }
            default:
                {
                    LanStageArgs lanStageArgs = (LanStageArgs) o;
                    return lanStageArgs.failure == null && lanStageArgs.secret != null;
                }
        }
    }

    @Override
    public final String getHost() {
        switch (mode) {
            case 0:
                {
                    DeviceEndpoint deviceEndpoint = (DeviceEndpoint) target;
                    return Strings.render(new Progression(3, 0, -1), ".", new HostPart(2, deviceEndpoint));
                }
            default:
                {
                    LanStageOptions lanStageOptions = (LanStageOptions) target;
                    return Strings.render(new Progression(3, 0, -1), ".", new HostPart(3, lanStageOptions));
                }
        }
    }

    @Override
    public boolean claim(Object o) {
        switch (mode) {
            case 1:
                {
                    LanStageOptions lanStageOptions = (LanStageOptions) this.target;
                    NetworkLease networkLease = lanStageOptions.handle.lease;
                    boolean claimed = false;
                    // timeUntilTicket is read outside the lock as a cheap pre-check, then validity
                    // is checked again under the lock, so lastTicket is only set for a ticket
                    // still valid at that moment.
                    if (networkLease.timeUntilTicket(lanStageOptions) > 0L) {
                        synchronized (networkLease.lock) {
                            if (networkLease.isTicketValid(lanStageOptions)) {
                                networkLease.lastTicket = lanStageOptions;
                                claimed = true;
                            }
                        }
                    }
                    return claimed;
                }
            default:
                return super.claim(o);
        }
    }

    @Override
    public final void verify() throws ScanException {
        switch (mode) {
            case 0:
                {
                    Guard.checkDeadline((DeviceEndpoint) target);
                    return;
                }
            default:
                {
                    Guard.checkStageDeadline((LanStageOptions) target);
                    return;
                }
        }
    }

    @Override
    public final void wipe(Object o) {
        switch (mode) {
            case 0:
                {
                    ProbeInput probeInput = (ProbeInput) o;
                    byte[] body = probeInput.secret;
                    if (body != null) {
                        Arrays.fill(body, 0, body.length, (byte) 0);
                    }
                    return;
                }
            default:
                {
                    LanStageArgs lanStageArgs = (LanStageArgs) o;
                    SecretBytes secret = lanStageArgs.secret;
                    if (secret != null) {
                        // The stage secret is a SecretBytes whose input field holds the response
                        // body array; POST responses hold an empty array, so the fill does nothing
                        // for them.
                        byte[] body = secret.input;
                        Arrays.fill(body, 0, body.length, (byte) 0);
                    }
                    return;
                }
        }
    }

    @Override
    public final Object buildResult(LanFailure failure) {
        switch (mode) {
            case 0:
                // Argument order is secret then failure, matching the ProbeInput(body, null) that
                // fetch returns.
                return new ProbeInput(null, failure);
            default:
                {
                    LanStageOptions lanStageOptions = (LanStageOptions) this.target;
                    lanStageOptions.handle.touch();
                    // Argument order is options, secret, failure, the same as the successful
                    // LanStageArgs built at the end of fetch.
                    return new LanStageArgs(lanStageOptions, null, failure);
                }
        }
    }

    @Override
    public final void detach() {
        switch (mode) {
            case 0:
                {
                    DeviceEndpoint deviceEndpoint = (DeviceEndpoint) this.target;
                    NetworkLease networkLease = deviceEndpoint.lease;
                    synchronized (networkLease.lock) {
                        // Cleared only if it still points at this endpoint, so a later endpoint
                        // that replaced it is left in place.
                        if (networkLease.sentPacket == deviceEndpoint) {
                            networkLease.sentPacket = null;
                        }
                    }
                    return;
                }
            default:
                {
                    LanStageOptions lanStageOptions = (LanStageOptions) this.target;
                    NetworkLease networkLease = lanStageOptions.handle.lease;
                    synchronized (networkLease.lock) {
                        // Only the front ticket is removed: the second ticket moves up and the
                        // second slot empties; if this ticket is not first, nothing changes, even
                        // when it sits in the second slot.
                        if (networkLease.firstTicket == lanStageOptions) {
                            networkLease.firstTicket = networkLease.secondTicket;
                            networkLease.secondTicket = null;
                            if (networkLease.lastTicket == lanStageOptions) {
                                networkLease.lastTicket = null;
                            }
                        }
                    }
                    return;
                }
        }
    }

    @Override
    public int getKind() {
        switch (mode) {
            case 1:
                return ((LanStageOptions) target).kind.ordinal();
            default:
                return super.getKind();
        }
    }

    @Override
    public LanScanHandle getSource() {
        switch (mode) {
            case 1:
                return ((LanStageOptions) target).handle;
            default:
                return super.getSource();
        }
    }

    @Override
    public final boolean canCommit() {
        switch (mode) {
            case 0:
                {
                    DeviceEndpoint deviceEndpoint = (DeviceEndpoint) this.target;
                    NetworkLease networkLease = deviceEndpoint.lease;
                    boolean valid;
                    synchronized (networkLease.lock) {
                        valid = networkLease.isPacketValid(deviceEndpoint);
                    }
                    if (valid) {
                        // Packet validity is sampled under the lock, but availability and
                        // remaining time are checked after the lock is released.
                        if (networkLease.checkAvailable(true) && networkLease.timeUntilPacket(deviceEndpoint) > 0L) {
                            return true;
                        }
                    }
                    return false;
                }
            default:
                return ((LanStageOptions) this.target).isReady();
        }
    }

    @Override
    public final Object fetch(Transport transport) {
        try {
            LanFailure rejected = LanFailure.HTTP_REJECTED;
            switch (mode) {
                case 0:
                    {
                        DeviceEndpoint deviceEndpoint = (DeviceEndpoint) target;
                        int port = deviceEndpoint.port;
                        Guard.checkDeadline(deviceEndpoint);
                        Socket socket = transport.socket;
                        // Binding the socket to the endpoint's Network before connecting routes
                        // the connection over that network instead of the default one.
                        deviceEndpoint.network.bindSocket(socket);
                        Guard.checkDeadline(deviceEndpoint);
                        // IPv4 address is packed big-endian into a long
                        byte[] addressBytes = new byte[4];
                        for (int index = 0; index < 4; index++) {
                            // Bytes are taken from the high end down: for address 0x0A000102,
                            // index 0 shifts by 24 and yields 10, then 0, 1 and 2 follow.
                            addressBytes[index] = (byte) (deviceEndpoint.address >>> (3 - index) * 8 & 0xffL);
                        }
                        InetAddress address = InetAddress.getByAddress(addressBytes);
                        // The value Guard.checkDeadline returns serves as the timeout, and the
                        // connect wait is capped at 2000 ms even when more time is left.
                        int connectTimeout = Math.min(Guard.checkDeadline(deviceEndpoint), 2000);
                        socket.connect(new InetSocketAddress(address, port), connectTimeout);
                        Guard.checkDeadline(deviceEndpoint);
                        // Connection: close and Accept-Encoding: identity ask for an unencoded
                        // body, which the header checks below insist on; the Host header reuses
                        // getHost's rendering plus the port.
                        byte[] request = ("GET /eSCL/ScannerCapabilities HTTP/1.1\r\nHost: "
                                + Strings.render(new Progression(3, 0, -1), ".", new HostPart(2, deviceEndpoint)) + ":" + port
                                + "\r\nAccept: application/xml, text/xml\r\nAccept-Encoding: identity\r\nConnection: close\r\n\r\n")
                                .getBytes(Charsets.UTF_8);
                        Guard.checkDeadline(deviceEndpoint);
                        socket.getOutputStream().write(request);
                        Guard.checkDeadline(deviceEndpoint);
                        // read the response head byte by byte until CRLFCRLF
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        byte[] single = new byte[1];
                        int state = 0;
                        // state counts progress through CR LF CR LF: for the bytes "x\r\n\r\n" it
                        // goes 0, 1, 2, 3, 4 and the loop ends. A CR that does not complete a step
                        // restarts at 1, and any other byte drops back to 0.
                        while (state != 4) {
                            // The head is capped at 16384 bytes, so a peer that never sends a
                            // blank line cannot grow the buffer without bound.
                            if (stream.size() >= 16384) {
                                Guard.failProbe();
                                throw null;
                            }
                            // Reading one byte at a time stops exactly at the end of the head,
                            // leaving the body unread on the transport for the loop further down.
                            int read = transport.read(single, 0, 1, Guard.checkDeadline(deviceEndpoint));
                            Guard.checkDeadline(deviceEndpoint);
                            if (read != 1) {
                                Guard.failProbe();
                                throw null;
                            }
                            int value = single[0] & 0xff;
                            // Only CR, LF and printable ASCII 32 to 126 are accepted; any other
                            // byte, such as a tab or a non-ASCII byte, fails the probe.
                            if (value != 13 && value != 10 && (32 > value || value >= 127)) {
                                Guard.failProbe();
                                throw null;
                            }
                            stream.write(value);
                            if (state == 0 && value == 13) {
                                state = 1;
                                continue;
                            }
                            if (state == 1 && value == 10) {
                                state = 2;
                                continue;
                            }
                            if (state == 2 && value == 13) {
                                state = 3;
                                continue;
                            }
                            if (state == 3 && value == 10) {
                                state = 4;
                                continue;
                            }
                            if (value == 13) {
                                state = 1;
                                continue;
                            }
                            state = 0;
                        }
                        byte[] head = stream.toByteArray();
                        // Every accepted byte is ASCII, so decoding as UTF-8 keeps the head
                        // character for character before it is split on CRLF.
                        List<String> lines = Texts.split(Texts.removeHeadEnd(new String(head, Charsets.UTF_8)), new String[]{"\r\n"});
                        // The status line plus at most 64 further lines are allowed; an empty list
                        // fails as well.
                        if (lines.isEmpty() || lines.size() - 1 > 64) {
                            Guard.failProbe();
                            throw null;
                        }
                        if (!lines.isEmpty()) {
                            for (String line : lines) {
                                // The reader lets a lone CR or LF through, so any line still
                                // containing one after the split on CRLF fails.
                                if (Texts.contains(line, '\r') || Texts.contains(line, '\n')) {
                                    Guard.failProbe();
                                    throw null;
                                }
                            }
                        }
                        // Accepts HTTP/1.0 or 1.1, a three-digit code captured as group 1 and a
                        // reason of printable ASCII; matches() requires the whole line to fit.
                        Pattern pattern = Pattern.compile("HTTP/1\\.[01] ([0-9]{3}) [ -~]*");
                        String statusText = lines.get(0);
                        Matcher matcher = pattern.matcher(statusText);
                        StatusLine statusLine;
                        if (!matcher.matches()) {
                            statusLine = null;
                        } else {
                            statusLine = new StatusLine(matcher, statusText);
                        }
                        if (statusLine == null) {
                            Guard.failProbe();
                            throw null;
                        }
                        // The group view is created once and cached on the status line for later
                        // lookups.
                        StatusGroups groups = statusLine.groups;
                        if (groups == null) {
                            groups = new StatusGroups(statusLine);
                            statusLine.groups = groups;
                        }
                        // Only status 200 counts as a capabilities answer; any other code is
                        // reported as an HTTP refusal instead of a protocol failure.
                        if (!Checks.areEqual(groups.get(1), "200")) {
                            throw new ScanException(rejected);
                        }
                        HashSet<String> seen = new HashSet<>();
                        Integer contentLength = null;
                        for (String line : Strings.drop(lines)) {
                            // A result of 0 or less means an empty name or no colon, and the line
                            // fails.
                            int colon = Texts.indexOf(line, ':');
                            if (colon <= 0) {
                                Guard.failProbe();
                                throw null;
                            }
                            String name = line.substring(0, colon);
                            // header names must be RFC 7230 tokens
                            for (int index = 0; index < name.length(); index++) {
                                char c = name.charAt(index);
                                // Name characters must be letters, digits or one of the listed
                                // symbols; '{', '[' and ':' are the exclusive upper bounds of the
                                // three ranges.
                                if (('a' > c || c >= '{') && ('A' > c || c >= '[')
                                        && ('0' > c || c >= ':') && !Texts.contains("!#$%&'*+-.^_`|~", c)) {
                                    Guard.failProbe();
                                    throw null;
                                }
                            }
                            String lowerName = name.toLowerCase(Locale.ROOT);
                            // Names are compared case-insensitively, so "Content-Length" followed
                            // by "content-length" is a duplicate and fails.
                            if (!seen.add(lowerName)) {
                                Guard.failProbe();
                                throw null;
                            }
                            colon++;
                            String value = Texts.trim(line.substring(colon), ' ');
                            // The hash only preselects a branch; each branch still compares the
                            // lowercase name with equals, so an unrelated name with a colliding
                            // hash is ignored like any other header.
                            int hashCode = lowerName.hashCode();
                            if (hashCode != -1132779846) {
                                if (hashCode != 1274458357) {
                                    // content-encoding is allowed only with the value identity.
                                    if (hashCode == 2095084583 && lowerName.equals("content-encoding") && !Checks.areEqual(value, "identity")) {
                                        Guard.failProbe();
                                        throw null;
                                    }
                                    continue;
                                }
                                // Any transfer-encoding header fails, since the body is read
                                // purely by Content-Length.
                                if (lowerName.equals("transfer-encoding")) {
                                    Guard.failProbe();
                                    throw null;
                                }
                                continue;
                            }
                            if (!lowerName.equals("content-length")) {
                                continue;
                            }
                            // The value must be 1 to 7 characters with no leading zero, so "0",
                            // "012" and anything above 9999999 fail before parsing.
                            if (value.length() == 0 || value.length() > 7 || value.charAt(0) == '0') {
                                Guard.failProbe();
                                throw null;
                            }
                            for (int index = 0; index < value.length(); index++) {
                                char c = value.charAt(index);
                                if ('0' > c || c >= ':') {
                                    Guard.failProbe();
                                    throw null;
                                }
                            }
                            contentLength = Numbers.parseIntOrNull(value);
                            if (contentLength != null) {
                                int intValue = contentLength.intValue();
                                // Parsed values outside 1 to 1048576 become null and fail below;
                                // for example "2000000" passes the digit checks but is rejected
                                // here.
                                if (1 > intValue || intValue >= 1048577) {
                                    contentLength = null;
                                }
                                if (contentLength != null) {
                                    continue;
                                }
                            }
                            Guard.failProbe();
                            throw null;
                        }
                        // A 200 response with no Content-Length header fails, since nothing else
                        // marks the end of the body.
                        if (contentLength == null) {
                            Guard.failProbe();
                            throw null;
                        }
                        int length = contentLength;
                        Guard.checkDeadline(deviceEndpoint);
                        // The buffer has exactly the announced length, at most 1048576 bytes.
                        byte[] body = new byte[length];
                        int offset = 0;
                        try {
                            int read;
                            for (; offset < length; offset += read) {
                                // Each read asks for at most 16384 bytes and must return between 1
                                // and the amount asked, so 0 or -1 fails. For a length of 20000
                                // the first read asks 16384 and, if all arrive, the second asks
                                // 3616.
                                int chunk = Math.min(length - offset, 16384);
                                read = transport.read(body, offset, chunk, Guard.checkDeadline(deviceEndpoint));
                                Guard.checkDeadline(deviceEndpoint);
                                if (1 > read || read > chunk) {
                                    Guard.failProbe();
                                    throw null;
                                }
                            }
                            Guard.checkDeadline(deviceEndpoint);
                        } catch (Throwable throwable) {
                            // A partly filled body is zeroed before the failure propagates.
                            Arrays.fill(body, 0, length, (byte) 0);
                            throw throwable;
                        }
                        // The body becomes the secret with no failure, which isPending treats as
                        // pending.
                        return new ProbeInput(body, null);
                    }
                default:
                    {
                        LanStageOptions lanStageOptions = (LanStageOptions) target;
                        // kind decides both the request path and the response rules below.
                        PhaseTimeout kind = lanStageOptions.kind;
                        Guard.checkStageDeadline(lanStageOptions);
                        LanScanHandle handle = lanStageOptions.handle;
                        int port = handle.port;
                        Socket socket = transport.socket;
                        handle.network.bindSocket(socket);
                        Guard.checkStageDeadline(lanStageOptions);
                        // IPv4 address is packed big-endian into a long
                        byte[] addressBytes = new byte[4];
                        for (int index = 0; index < 4; index++) {
                            addressBytes[index] = (byte) (handle.address >>> (3 - index) * 8 & 0xffL);
                        }
                        InetAddress address = InetAddress.getByAddress(addressBytes);
                        // Same 2000 ms cap as the probe, bounded by the stage deadline's result.
                        int connectTimeout = Math.min(Guard.checkStageDeadline(lanStageOptions), 2000);
                        socket.connect(new InetSocketAddress(address, port), connectTimeout);
                        Guard.checkStageDeadline(lanStageOptions);
                        // Only the POST kind sends a body; all other kinds are GET requests.
                        boolean post = kind == PhaseTimeout.POST;
                        int ordinal = kind.ordinal();
                        String path;
                        // Ordinals 0 and 1 read the capabilities, 2 addresses the job collection
                        // and 3 fetches the next document of jobId; any other ordinal throws
                        // NoBranchException.
                        if (ordinal != 0 && ordinal != 1) {
                            if (ordinal != 2) {
                                if (ordinal != 3) {
                                    throw new NoBranchException();
                                }
                                path = Texts.concat(new StringBuilder("/eSCL/ScanJobs/"), lanStageOptions.jobId, "/NextDocument");
                            } else {
                                path = "/eSCL/ScanJobs";
                            }
                        } else {
                            path = "/eSCL/ScannerCapabilities";
                        }
                        byte[] payload;
                        // The POST body is the options' body string in UTF-8; GET sends an empty
                        // payload.
                        if (post) {
                            payload = lanStageOptions.body.getBytes(Charsets.UTF_8);
                        } else {
                            payload = new byte[0];
                        }
                        String method = post ? "POST" : "GET";
                        StringBuilder builder = new StringBuilder(method).append(' ').append(path)
                                .append(" HTTP/1.1\r\nHost: ").append(Strings.render(new Progression(3, 0, -1), ".", new HostPart(3, lanStageOptions)))
                                .append(':').append(port).append("\r\nAccept: ");
                        // The DOCUMENT kind asks for image/jpeg and everything else for XML; POST
                        // adds Content-Type and a Content-Length equal to the UTF-8 byte count,
                        // which exceeds the string length for non-ASCII text.
                        byte[] head = Texts.concat(builder.append(kind == PhaseTimeout.DOCUMENT ? "image/jpeg" : "application/xml, text/xml")
                                .append("\r\n"),
                                post ? "Content-Type: text/xml\r\nContent-Length: " + payload.length + "\r\n" : "",
                                "Accept-Encoding: identity\r\nConnection: close\r\n\r\n").getBytes(Charsets.UTF_8);
                        int headLength = head.length;
                        int payloadLength = payload.length;
                        // Head and payload are joined into one array so the request leaves in a
                        // single write.
                        byte[] request = Arrays.copyOf(head, headLength + payloadLength);
                        System.arraycopy(payload, 0, request, headLength, payloadLength);
                        try {
                            Guard.checkStageDeadline(lanStageOptions);
                            if (post) {
                                // prepareUpload runs for POST after the last deadline check and
                                // right before the write.
                                lanStageOptions.prepareUpload();
                            }
                            socket.getOutputStream().write(request);
                        } finally {
                            // The payload and the joined request are zeroed whether or not the
                            // write succeeds.
                            Arrays.fill(payload, 0, payload.length, (byte) 0);
                            Arrays.fill(request, 0, request.length, (byte) 0);
                        }
                        Guard.checkStageDeadline(lanStageOptions);
                        // read the response head byte by byte until CRLFCRLF
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        byte[] single = new byte[1];
                        int state = 0;
                        while (state != 4) {
                            // The stage head is capped at 8192 bytes, half the probe's limit, and
                            // failures here go through Guard.failScan.
                            if (stream.size() >= 8192) {
                                Guard.failScan();
                                throw null;
                            }
                            int read = transport.read(single, 0, 1, Guard.checkStageDeadline(lanStageOptions));
                            Guard.checkStageDeadline(lanStageOptions);
                            if (read != 1) {
                                Guard.failScan();
                                throw null;
                            }
                            int value = single[0] & 0xff;
                            if (value != 13 && value != 10 && (32 > value || value >= 127)) {
                                Guard.failScan();
                                throw null;
                            }
                            stream.write(value);
                            // Same CR LF CR LF counting as the probe, arranged so that any CR not
                            // completing a step, including the first, sets state 1.
                            if (state != 0 || value != 13) {
                                if (state == 1 && value == 10) {
                                    state = 2;
                                    continue;
                                }
                                if (state == 2 && value == 13) {
                                    state = 3;
                                    continue;
                                }
                                if (state == 3 && value == 10) {
                                    state = 4;
                                    continue;
                                }
                                if (value != 13) {
                                    state = 0;
                                    continue;
                                }
                            }
                            state = 1;
                        }
                        byte[] responseHead = stream.toByteArray();
                        List<String> lines = Texts.split(Texts.removeHeadEnd(new String(responseHead, Charsets.UTF_8)), new String[]{"\r\n"});
                        // Same line limits as the probe: a status line and up to 64 header lines.
                        if (lines.isEmpty() || lines.size() - 1 > 64) {
                            Guard.failScan();
                            throw null;
                        }
                        if (!lines.isEmpty()) {
                            for (String line : lines) {
                                if (Texts.contains(line, '\r') || Texts.contains(line, '\n')) {
                                    Guard.failScan();
                                    throw null;
                                }
                            }
                        }
                        Pattern pattern = Pattern.compile("HTTP/1\\.[01] ([0-9]{3}) [ -~]*");
                        String statusText = lines.get(0);
                        Matcher matcher = pattern.matcher(statusText);
                        StatusLine statusLine;
                        if (!matcher.matches()) {
                            statusLine = null;
                        } else {
                            statusLine = new StatusLine(matcher, statusText);
                        }
                        if (statusLine == null) {
                            Guard.failScan();
                            throw null;
                        }
                        StatusGroups groups = statusLine.groups;
                        if (groups == null) {
                            groups = new StatusGroups(statusLine);
                            statusLine.groups = groups;
                        }
                        // The code is parsed here but checked only after the headers are
                        // validated: 201 for POST, 200 otherwise.
                        int statusCode = Integer.parseInt(groups.get(1));
                        ArrayList<HeaderField> headers = new ArrayList<>();
                        HashSet<String> seen = new HashSet<>();
                        Integer contentLength = null;
                        for (String line : Strings.drop(lines)) {
                            int colon = Texts.indexOf(line, ':');
                            // A colon beyond position 128 fails, which limits header names to 128
                            // characters.
                            if (colon <= 0 || colon > 128) {
                                Guard.failScan();
                                throw null;
                            }
                            String name = line.substring(0, colon);
                            for (int index = 0; index < name.length(); index++) {
                                char c = name.charAt(index);
                                // Stage header names are narrower than the probe's: letters,
                                // digits and hyphen only.
                                if (('a' > c || c >= '{') && ('A' > c || c >= '[')
                                        && ('0' > c || c >= ':') && c != '-') {
                                    Guard.failScan();
                                    throw null;
                                }
                            }
                            String lowerName = name.toLowerCase(Locale.ROOT);
                            if (!seen.add(lowerName)) {
                                Guard.failScan();
                                throw null;
                            }
                            colon++;
                            String value = Texts.trim(line.substring(colon), ' ');
                            int hashCode = lowerName.hashCode();
                            headerCheck: {
                                if (hashCode != -1132779846) {
                                    if (hashCode != 1274458357) {
                                        if (hashCode == 2095084583 && lowerName.equals("content-encoding")
                                                && !Checks.areEqual(value, "identity")) {
                                            Guard.failScan();
                                            throw null;
                                        }
                                    } else if (lowerName.equals("transfer-encoding")) {
                                        Guard.failScan();
                                        throw null;
                                    }
                                } else if (lowerName.equals("content-length")) {
                                    // Up to 20 digits are accepted here; "0" alone reaches
                                    // parsing, while a longer value with a leading zero, such as
                                    // "05", fails.
                                    if (value.length() != 0 && value.length() <= 20) {
                                        for (int index = 0; index < value.length(); index++) {
                                            char c = value.charAt(index);
                                            if ('0' > c || c >= ':') {
                                                Guard.failScan();
                                                throw null;
                                            }
                                        }
                                        if (value.length() <= 1 || value.charAt(0) != '0') {
                                            Long parsed = Numbers.parseLongOrNull(value);
                                            // A value parseLongOrNull cannot turn into a long
                                            // fails here.
                                            if (parsed == null) {
                                                Guard.failScan();
                                                throw null;
                                            }
                                            // For POST the header is validated but its value is
                                            // dropped, leaving contentLength null since no body is
                                            // read.
                                            if (!post) {
                                                long longValue = parsed.longValue();
                                                // documents may be up to 12 MiB, everything else up to 1 MiB
                                                if (1L > longValue || longValue > (kind == PhaseTimeout.DOCUMENT ? 12582912 : 1048576)) {
                                                    // For example "13000000" on a DOCUMENT fetch exceeds
                                                    // 12582912 and fails, and "0" fails for every GET
                                                    // kind.
                                                    parsed = null;
                                                }
                                                if (parsed == null) {
                                                    Guard.failScan();
                                                    throw null;
                                                }
                                                // The limits keep the value at most 12582912, so
                                                // narrowing to int cannot overflow.
                                                contentLength = (int) parsed.longValue();
                                            }
                                            break headerCheck;
                                        }
                                    }
                                    Guard.failScan();
                                    throw null;
                                }
                            }
                            // Every accepted header, known or not, is kept with its original-case
                            // name and trimmed value for the result.
                            headers.add(new HeaderField(name, value));
                        }
                        Guard.checkStageDeadline(lanStageOptions);
                        SecretBytes response;
                        if (post) {
                            // A POST must answer 201; its headers are kept and the body is an
                            // empty array, since nothing after the head is read.
                            if (statusCode != 201) {
                                throw new ScanException(rejected);
                            }
                            response = new SecretBytes(statusCode, Strings.toList(headers), new byte[0]);
                        } else {
                            if (statusCode != 200) {
                                throw new ScanException(rejected);
                            }
                            // A GET answer of 200 without Content-Length fails.
                            if (contentLength == null) {
                                Guard.failScan();
                                throw null;
                            }
                            int length = contentLength;
                            byte[] body = new byte[length];
                            int offset = 0;
                            try {
                                int read;
                                for (; offset < length; offset += read) {
                                    // Same bounded chunked read as the probe: each read asks for
                                    // at most 16384 bytes and must return at least 1.
                                    int chunk = Math.min(length - offset, 16384);
                                    read = transport.read(body, offset, chunk, Guard.checkStageDeadline(lanStageOptions));
                                    Guard.checkStageDeadline(lanStageOptions);
                                    if (1 > read || read > chunk) {
                                        Guard.failScan();
                                        throw null;
                                    }
                                }
                                Guard.checkStageDeadline(lanStageOptions);
                                response = new SecretBytes(statusCode, Strings.toList(headers), body);
                            } catch (Throwable throwable) {
                                // A partly filled body is zeroed before the failure propagates.
                                Arrays.fill(body, 0, length, (byte) 0);
                                throw throwable;
                            }
                        }
                        // The handle is touched only after a complete exchange, as buildResult
                        // does for a capability result.
                        handle.touch();
                        return new LanStageArgs(lanStageOptions, response, null);
                    }
            }
        } catch (Throwable undeclared) {
            // rethrow's type parameter is inferred as RuntimeException here, so checked exceptions
            // such as an IOException from connect or write leave fetch without a throws clause;
            // the throw keyword only satisfies the compiler, since rethrow never returns.
            throw rethrow(undeclared);
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original Throwable is thrown as is,
        // keeping its own type.
        throw (T) thrown;
    }
}
