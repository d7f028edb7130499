/*
 * Runs the app as Android would under Robolectric, for the start command and the tests: installs
 * the device's keystore, launches MainActivity, and posts invoke messages through the page's Ipc,
 * waiting for each reply (the resolved JSON, or the rejected code). loadLanCandidate replaces
 * "lan" with the plug-in built through its public constructor.
 */
package com.dalmevex.teacherpal.school;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import app.tauri.plugin.PluginManager;

import com.dalmevex.teacherpal.lan.LanPlugin;

import device.AndroidKeyStoreProvider;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unnamed.CandidateScopeReference;
import unnamed.LanScopes;

public final class AppSession {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final RustWebView webView;
    public final Ipc ipc;

    public AppSession() {
        AndroidKeyStoreProvider.install();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        webView = (RustWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ipc = (Ipc) shadowOf(webView).getJavascriptInterface("ipc");
    }

    /** Loads "lan" as LanPlugin with candidate true and the real provider (LanScopes.candidate). */
    public LanPlugin loadLanCandidate() {
        LanPlugin lan = new LanPlugin(activity, true, new CandidateScopeReference(2, LanScopes.INSTANCE, LanScopes.class, "candidate",
                "candidate$app_universalRelease(Landroid/app/Activity;Lcom/dalmevex/teacherpal/lan/LanCeilings;)Lcom/dalmevex/teacherpal/lan/LanScope;"));
        PluginManager.of(webView.getWebViewId()).load(webView, "lan", lan);
        return lan;
    }

    /** Posts {"cmd":"plugin:<plugin>|<command>","payload":<payload>} and returns its reply. */
    public String call(String plugin, String command, String payload) throws Exception {
        return post(new JSONObject().put("cmd", "plugin:" + plugin + "|" + command)
                .put("payload", new JSONObject(payload)).toString());
    }

    public String post(String message) throws InterruptedException {
        Rust.replies.clear();
        ipc.postMessage(message);
        return awaitReply(70_000);
    }

    /** Waits for the next reply, letting the main looper run meanwhile; null when none came. */
    public static String awaitReply(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String reply = Rust.replies.poll(10, TimeUnit.MILLISECONDS);
            if (reply != null) {
                return reply;
            }
        }
        return null;
    }
}
