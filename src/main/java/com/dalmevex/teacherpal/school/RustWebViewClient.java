/*
 * Web view client that keeps the URL of the page being shown, which Ipc passes along with each
 * message.
 */
package com.dalmevex.teacherpal.school;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class RustWebViewClient extends WebViewClient {
    public static final String START_URL = "http://tauri.localhost/";

    public String currentUrl = START_URL;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        currentUrl = url;
    }
}
