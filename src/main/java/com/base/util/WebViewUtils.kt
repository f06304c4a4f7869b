package com.base.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView

object WebViewUtils {
    /**
     * The settings WebActivity uses: JavaScript, DOM storage, no cache, script-opened windows and
     * mixed content in compatibility mode.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun SetWebView(context: Context, webView: WebView): WebView {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        return webView
    }
}
