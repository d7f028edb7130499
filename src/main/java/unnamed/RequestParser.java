/*
 * Reads a command's raw JSON arguments, which must be one object, into a map of its keys in order.
 * Malformed JSON, a value that is not an object, or (unless nested is allowed) a value that is
 * itself an object or array fails the request; reject() fails it too, for a caller's own rule.
 */
package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RequestParser {
    private RequestParser() {
    }

    public static Map parse(String rawArgs, boolean nested) throws JSONException {
        JSONObject object = new JSONObject(rawArgs);
        Map<String, Object> values = new LinkedHashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = object.get(key);
            if (!nested && (value instanceof JSONObject || value instanceof JSONArray)) {
                reject();
            }
            values.put(key, value);
        }
        return values;
    }

    /** Always throws: the request does not fit its schema. */
    public static void reject() {
        Checks.fail("invalid request");
    }
}
