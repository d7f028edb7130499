/*
 * Stand-in for Tauri's Android library (not served): holds the plug-ins loaded for one web view by
 * name, runs a @Command method for an invoke, and forwards the host activity's pause and destroy.
 */
package app.tauri.plugin;

import android.webkit.WebView;

import app.tauri.annotation.Command;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.HostActivity;

public final class PluginManager {
    private static final Map<String, PluginManager> BY_WEB_VIEW = new ConcurrentHashMap<>();

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();

    public PluginManager(String webViewId) {
        BY_WEB_VIEW.put(webViewId, this);
    }

    public static PluginManager of(String webViewId) {
        return BY_WEB_VIEW.get(webViewId);
    }

    public void load(WebView webView, String name, Plugin plugin) {
        plugins.put(name, plugin);
        plugin.load(webView);
    }

    public void runCommand(String name, String command, Invoke invoke) {
        Plugin plugin = plugins.get(name);
        Method method = null;
        if (plugin != null) {
            for (Method candidate : plugin.getClass().getMethods()) {
                if (candidate.getName().equals(command) && candidate.isAnnotationPresent(Command.class)
                        && candidate.getParameterCount() == 1 && candidate.getParameterTypes()[0] == Invoke.class) {
                    method = candidate;
                }
            }
        }
        if (method == null) {
            invoke.reject("No command " + command + " on plugin " + name, "NOT_FOUND");
            return;
        }
        try {
            method.invoke(plugin, invoke);
        } catch (InvocationTargetException | IllegalAccessException | RuntimeException e) {
            invoke.reject(String.valueOf(e.getCause() != null ? e.getCause() : e), "COMMAND_FAILED");
        }
    }

    public void onPause(HostActivity owner) {
        for (Plugin plugin : plugins.values()) {
            plugin.onPause(owner);
        }
    }

    public void onDestroy(HostActivity owner) {
        for (Plugin plugin : plugins.values()) {
            plugin.onDestroy(owner);
        }
        BY_WEB_VIEW.values().remove(this);
    }
}
