/*
 * Stand-in for Tauri's Android library (not served): one call from the page. It carries the raw
 * JSON arguments and hands exactly what the plug-in answers to the reply sink: the resolved
 * object's JSON, or the rejection's code.
 */
package app.tauri.plugin;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.function.Consumer;

public final class Invoke {
    private static final ObjectMapper MAPPER =
            new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final String rawArgs;
    private final Consumer<String> reply;

    public Invoke(String rawArgs, Consumer<String> reply) {
        this.rawArgs = rawArgs;
        this.reply = reply;
    }

    public String getRawArgs() {
        return rawArgs;
    }

    public <T> T parseArgs(Class<T> type) {
        try {
            return MAPPER.readValue(rawArgs, type);
        } catch (Exception e) {
            throw new IllegalArgumentException("invalid args", e);
        }
    }

    public void resolve(JSObject data) {
        reply.accept(data.toString());
    }

    public void reject(String message, String code) {
        reply.accept(code);
    }
}
