/*
 * JavaScript bridge object that forwards each non-null message from the page to Rust.ipc, tagged
 * with the web view's id and the client's current URL.
 */
package com.dalmevex.teacherpal.school;

import android.webkit.JavascriptInterface;

public final class Ipc {
    public final RustWebViewClient webViewClient;
    public final RustWebView webView;

    public Ipc(RustWebView webView, RustWebViewClient webViewClient) {
        this.webView = webView;
        this.webViewClient = webViewClient;
    }

    @JavascriptInterface
    public final void postMessage(String message) {
        // Null messages are dropped without reaching Rust.
        if (message != null) {
            Rust.ipc(this.webView.getWebViewId(), this.webViewClient.currentUrl, message);
        }
    }
}
