/*
 * Stand-in for the app's native core (Tauri's Rust side, not built here). ipc takes an invoke
 * message from the page, {"cmd":"plugin:<name>|<command>","payload":{...}}, runs it on the main
 * thread on the plug-in loaded under <name> for that web view, and hands each reply to replies:
 * the resolved JSON, or the rejected code.
 */
package com.dalmevex.teacherpal.school;

import android.os.Handler;
import android.os.Looper;

import app.tauri.plugin.Invoke;
import app.tauri.plugin.PluginManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public final class Rust {
    public static final BlockingQueue<String> replies = new LinkedBlockingQueue<>();

    private Rust() {
    }

    public static void ipc(String webViewId, String url, String message) {
        Runnable run = () -> {
            String cmd;
            Object payload;
            try {
                JSONObject json = new JSONObject(message);
                cmd = json.getString("cmd");
                payload = json.opt("payload");
            } catch (Exception e) {
                replies.add("INVALID_MESSAGE");
                return;
            }
            int bar = cmd.indexOf('|');
            PluginManager manager = PluginManager.of(webViewId);
            if (!cmd.startsWith("plugin:") || bar < 0 || manager == null) {
                replies.add("NOT_FOUND");
                return;
            }
            Invoke invoke = new Invoke(payload == null ? "{}" : payload.toString(), replies::add);
            manager.runCommand(cmd.substring("plugin:".length(), bar), cmd.substring(bar + 1), invoke);
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            new Handler(Looper.getMainLooper()).post(run);
        }
    }
}
