/*
 * The page's web view; each instance has its own id, by which the native core finds the plug-ins
 * loaded for it.
 */
package com.dalmevex.teacherpal.school;

import android.content.Context;
import android.webkit.WebView;

import java.util.concurrent.atomic.AtomicInteger;

public class RustWebView extends WebView {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final String webViewId = "webview-" + NEXT_ID.incrementAndGet();

    public RustWebView(Context context) {
        super(context);
    }

    public String getWebViewId() {
        return webViewId;
    }
}
