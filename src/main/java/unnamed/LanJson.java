/*
 * The LAN commands' JSON: parses each command's args (a JSON object with "version": 1 and only
 * the command's own keys; anything else is LAN_INVALID_REQUEST) and shapes each reply. A key is
 * {"scope": <36 chars>, "uuid": <36 chars>}; addresses are dotted IPv4.
 */
package unnamed;

import android.util.Base64;

import app.tauri.plugin.JSObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.text.Charsets;

import org.json.JSONObject;

public final class LanJson {
    /**
     * The rejection code for any malformed args, shared by every parser here except address and
     * Location header failures.
     */
    private static final String INVALID = "LAN_INVALID_REQUEST";
    /** What a job id may be, both as the client sends it and as a Location header gives it. */
    private static final String JOB_ID = "[A-Za-z0-9._~-]{1,128}";
    /**
     * Upper bound for the lease ceiling: 3,600,000 ms.
     */
    private static final long MAX_LEASE_MILLIS = TimeUnit.HOURS.toMillis(1);

    private LanJson() {
    }

    /** The args object's entries; fails unless version is 1 and every key is one of the allowed. */
    public static LinkedHashMap<String, Object> parseObject(String raw, Set<String> allowed) throws LanException {
        // Keeps the keys in the order the JSON parser yields them; only membership and version are
        // checked.
        LinkedHashMap<String, Object> values = new LinkedHashMap<>();
        try {
            JSONObject json = new JSONObject(raw);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String name = keys.next();
                values.put(name, json.get(name));
            }
        } catch (Exception e) {
            // Text that is not a JSON object, or is malformed, becomes the same rejection as a
            // disallowed key.
            throw new LanException(INVALID);
        }
        // A missing version gives null and fails; so does 1.0, which parses as a Double rather
        // than the Integer 1.
        if (!allowed.containsAll(values.keySet()) || !Objects.equals(values.get("version"), 1)) {
            throw new LanException(INVALID);
        }
        return values;
    }

    public static LanScanKey parseKey(Object value) throws LanException {
        // Exactly two entries are required, and both must pass id(), so the only accepted shape is
        // scope plus uuid.
        if (!(value instanceof JSONObject) || ((JSONObject) value).length() != 2) {
            throw new LanException(INVALID);
        }
        JSONObject key = (JSONObject) value;
        return new LanScanKey(id(key.opt("scope")), id(key.opt("uuid")));
    }

    public static LanReserveRequest parseReserveArgs(String raw) throws LanException {
        LinkedHashMap<String, Object> args = parseObject(raw, StringArrays.asSet(new String[]{"version", "scope", "ceilings"}));
        if (!(args.get("ceilings") instanceof JSONObject)) {
            throw new LanException(INVALID);
        }
        JSONObject ceilings = (JSONObject) args.get("ceilings");
        // number() rejects a missing or fractional value before the count check, so
        // {"leaseMs":60000} alone fails here.
        long lease = number(ceilings.opt("leaseMs"));
        long grace = number(ceilings.opt("graceMs"));
        // Grace must be below the lease: leaseMs 60000 with graceMs 59999 passes, while graceMs
        // 60000 is rejected. This keeps the lease's graceDeadline after its start.
        if (ceilings.length() != 2 || lease < 1 || lease > MAX_LEASE_MILLIS || grace < 0 || grace >= lease) {
            throw new LanException(INVALID);
        }
        return new LanReserveRequest(id(args.get("scope")), new long[]{lease, grace});
    }

    public static LanCandidateRequest parseCandidateArgs(String raw) throws LanException {
        LinkedHashMap<String, Object> args = parseObject(raw, StringArrays.asSet(new String[]{"version", "key", "address", "port"}));
        Object address = args.get("address");
        long packed = 0;
        // The -1 limit keeps trailing empties, so "1.2.3." splits into four parts and then fails
        // on the empty last part.
        String[] parts = address instanceof String ? ((String) address).split("\\.", -1) : new String[0];
        if (parts.length != 4) {
            throw new LanException("LAN_INVALID_ADDRESS");
        }
        for (String part : parts) {
            // The pattern refuses leading zeros ("01") and more than three digits; "256" matches
            // it and is caught by the range check.
            Integer octet = part.matches("0|[1-9][0-9]{0,2}") ? Numbers.parseIntOrNull(part) : null;
            if (octet == null || octet > 255) {
                throw new LanException("LAN_INVALID_ADDRESS");
            }
            packed = (packed << 8) | octet;
        }
        // Clamped before the cast, so that a port out of 1..65535 stays out of it for the route check.
        long port = Math.max(0, Math.min(number(args.get("port")), 65536));
        return new LanCandidateRequest(parseKey(args.get("key")), packed, (int) port);
    }

    public static LanProbeRequest parseProbeArgs(String raw) throws LanException {
        LinkedHashMap<String, Object> args = parseObject(raw, StringArrays.asSet(new String[]{"version", "key", "candidateId", "options"}));
        JSONObject options = options(args.get("options"));
        // The only option is timeoutMs, a whole number of milliseconds from 1 up.
        if (options.length() != (options.has("timeoutMs") ? 1 : 0) || options.has("timeoutMs") && number(options.opt("timeoutMs")) < 1) {
            throw new LanException(INVALID);
        }
        return new LanProbeRequest(parseKey(args.get("key")), id(args.get("candidateId")), options);
    }

    public static LanScanArgs parseScanArgs(String raw) throws LanException {
        LinkedHashMap<String, Object> args = parseObject(raw, StringArrays.asSet(new String[]{"version", "key", "candidateId", "parameters", "options"}));
        Object parameters = args.get("parameters");
        // Length counts UTF-16 chars, so 1 to 65536 of them are accepted.
        if (!(parameters instanceof String) || ((String) parameters).isEmpty() || ((String) parameters).length() > 65536) {
            throw new LanException(INVALID);
        }
        return new LanScanArgs(parseKey(args.get("key")), id(args.get("candidateId")), (String) parameters, options(args.get("options")));
    }

    /** A stage's args; the document stage also takes the jobId that createLanScanJob answered. */
    public static LanScanRequest parseScanRequest(String raw, PhaseTimeout stage) throws LanException {
        // Only the document stage allows and requires jobId; other stages reject it as a
        // disallowed key.
        boolean document = stage == PhaseTimeout.DOCUMENT;
        LinkedHashMap<String, Object> args = parseObject(raw, StringArrays.asSet(
                document ? new String[]{"version", "key", "candidateId", "jobId"} : new String[]{"version", "key", "candidateId"}));
        LanScanKey key = parseKey(args.get("key"));
        String jobId = null;
        if (document) {
            Object value = args.get("jobId");
            if (!(value instanceof String) || !((String) value).matches(JOB_ID)) {
                throw new LanException(INVALID);
            }
            jobId = (String) value;
        }
        // The time limit comes from the stage, not the client, and the scope id is taken from the
        // key.
        return new LanScanRequest(key, id(args.get("candidateId")), stage.nanos, key.scope, jobId);
    }

    public static LanCancelArgs parseCancelArgs(String raw) throws LanException {
        LinkedHashMap<String, Object> args = parseObject(raw, StringArrays.asSet(new String[]{"version", "key", "candidateId"}));
        return new LanCancelArgs(parseKey(args.get("key")), id(args.get("candidateId")));
    }

    public static JSObject scopeStatus(LanScanKey key, LanScopeStatus status) {
        // Deadlines are passed through as the lease computed them, on the elapsed-realtime clock
        // in milliseconds.
        return reply(key).put("state", status.state).put("deadline", status.deadline)
                .put("graceDeadline", status.graceDeadline);
    }

    public static JSObject cancelScope(LanScanKey key, boolean cancelled) {
        return reply(key).put("cancelled", cancelled);
    }

    public static JSObject manualCandidate(LanScanKey key, LanCandidateInfo info) {
        return reply(key).put("candidateId", info.id).put("address", info.address).put("port", info.port);
    }

    public static JSObject beginScan(LanScanKey key, String candidateId, LanScanHandle handle) {
        return reply(key).put("candidateId", candidateId).put("jobMayHaveStarted", handle.jobMayHaveStarted());
    }

    public static JSObject capabilities(LanScanKey key, String candidateId, byte[] body) {
        // The probe body is decoded as UTF-8 text.
        return reply(key).put("candidateId", candidateId).put("capabilities", new String(body, Charsets.UTF_8));
    }

    /**
     * A stage's reply: job creation gives the job id from the Location header (a missing or
     * malformed one is LAN_INVALID_RESPONSE), the document its bytes as base64, and the other
     * stages the capabilities.
     */
    public static JSObject stageResult(LanScanKey key, String candidateId, PhaseTimeout stage, SecretBytes response,
            boolean jobMayHaveStarted) throws LanException {
        JSObject data = reply(key).put("candidateId", candidateId).put("stage", stageName(stage))
                .put("status", response.status).put("jobMayHaveStarted", jobMayHaveStarted);
        byte[] body = response.input;
        if (stage == PhaseTimeout.POST) {
            String location = null;
            // If the response carries several Location headers, the last one wins.
            for (HeaderField header : response.headers) {
                if (header.name.equalsIgnoreCase("location")) {
                    location = header.value;
                }
            }
            // The id is whatever follows the last slash. For example, ".../eSCL/ScanJobs/ab12"
            // gives "ab12", and a trailing slash gives "", which fails JOB_ID.
            String jobId = location == null ? "" : location.substring(location.lastIndexOf('/') + 1);
            if (location == null || !location.contains("/eSCL/ScanJobs/") || !jobId.matches(JOB_ID)) {
                throw new LanException("LAN_INVALID_RESPONSE");
            }
            return data.put("jobId", jobId);
        }
        if (stage == PhaseTimeout.DOCUMENT) {
            // NO_WRAP keeps the base64 on one line with no line breaks.
            return data.put("document", Base64.encodeToString(body, Base64.NO_WRAP));
        }
        // PREPARE and REVALIDATE both answer with the body as UTF-8 capabilities text.
        return data.put("capabilities", new String(body, Charsets.UTF_8));
    }

    public static String stageName(PhaseTimeout stage) {
        switch (stage) {
            case PREPARE:
                return "prepare";
            case POST:
                return "createJob";
            case REVALIDATE:
                return "revalidate";
            // DOCUMENT and any stage not listed above both map to "document".
            default:
                return "document";
        }
    }

    public static JSObject cancelScan(LanScanKey key, String candidateId, boolean enforces, boolean jobMayHaveStarted) {
        return reply(key).put("candidateId", candidateId).put("enforces", enforces).put("jobMayHaveStarted", jobMayHaveStarted);
    }

    public static JSObject buildFailure(LanScanKey key, String candidateId, String stage, String error,
            boolean jobMayHaveStarted, Integer status) {
        JSObject data = reply(key).put("candidateId", candidateId).put("stage", stage).put("error", error)
                .put("jobMayHaveStarted", jobMayHaveStarted);
        // The status is added only when a caller passes one; otherwise the key is absent.
        return status == null ? data : data.put("status", status);
    }

    private static JSObject reply(LanScanKey key) {
        // Every reply starts with version 1 and echoes the key, so the client can match a reply to
        // its scope.
        return new JSObject().put("version", 1).put("key", new JSObject().put("scope", key.scope).put("uuid", key.uuid));
    }

    private static String id(Object value) throws LanException {
        // Only the length is checked: any 36-character string is accepted, whatever its content.
        if (!(value instanceof String) || ((String) value).length() != 36) {
            throw new LanException(INVALID);
        }
        return (String) value;
    }

    private static long number(Object value) throws LanException {
        // Android's org.json yields Integer or Long for whole numbers, so 5 passes while 5.0 or
        // "5" is rejected.
        if (!(value instanceof Integer) && !(value instanceof Long)) {
            throw new LanException(INVALID);
        }
        return ((Number) value).longValue();
    }

    private static JSONObject options(Object value) throws LanException {
        if (value == null) {
            // An absent options key becomes an empty object. A JSON null is JSONObject.NULL, which
            // is not a JSONObject, so it is rejected below.
            return new JSONObject();
        }
        if (!(value instanceof JSONObject)) {
            throw new LanException(INVALID);
        }
        return (JSONObject) value;
    }
}
