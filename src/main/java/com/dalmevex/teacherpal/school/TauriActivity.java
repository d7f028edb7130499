/*
 * The host activity of the Tauri app: it creates the page's web view, registers Ipc as the page's
 * bridge, loads the app's plug-ins (each built with its (Activity) constructor, then load), and
 * passes pause and destroy on to them with itself as owner.
 */
package com.dalmevex.teacherpal.school;

import android.app.Activity;
import android.os.Bundle;

import app.tauri.plugin.PluginManager;

import com.dalmevex.teacherpal.fileexport.FileExportPlugin;
import com.dalmevex.teacherpal.lan.LanPlugin;
import com.dalmevex.teacherpal.vault.TeacherPalVaultPlugin;

import unnamed.HostActivity;

public abstract class TauriActivity extends Activity implements HostActivity {
    private PluginManager pluginManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RustWebViewClient client = new RustWebViewClient();
        RustWebView webView = new RustWebView(this);
        webView.setWebViewClient(client);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new Ipc(webView, client), "ipc");
        setContentView(webView);
        pluginManager = new PluginManager(webView.getWebViewId());
        pluginManager.load(webView, "lan", new LanPlugin(this));
        pluginManager.load(webView, "fileexport", new FileExportPlugin(this));
        pluginManager.load(webView, "vault", new TeacherPalVaultPlugin(this));
        webView.loadUrl(RustWebViewClient.START_URL);
    }

    @Override
    protected void onPause() {
        super.onPause();
        pluginManager.onPause(this);
    }

    @Override
    protected void onDestroy() {
        pluginManager.onDestroy(this);
        super.onDestroy();
    }
}
