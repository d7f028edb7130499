/*
 * Stand-in for Tauri's Android library (not served): the base of a plug-in. The plug-in manager
 * calls load once the web view exists, and forwards the host activity's pause and destroy with the
 * activity as owner.
 */
package app.tauri.plugin;

import android.app.Activity;
import android.webkit.WebView;

import unnamed.HostActivity;

public abstract class Plugin {

    public Plugin(Activity activity) {
    }

    public void load(WebView webView) {
    }

    public void onPause(HostActivity owner) {
    }

    public void onDestroy(HostActivity owner) {
    }
}
