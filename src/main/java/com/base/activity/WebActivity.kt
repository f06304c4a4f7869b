/*
 * Base for activities that show a web page in a WebView with a progress bar and handle back
 * navigation through the page history. Subclasses supply the layout and the ids of the two views.
 * onCreate inflates them and configures the WebView before the base onCreate runs. Each page start
 * is appended to urlCacheList, and loadHostUrl appends the URL it loads. Both back paths remove
 * the last entry before calling goBack. An empty list, or a WebView that cannot go back, hands
 * back handling to finish or to the default key handling.
 */
package com.base.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.support.annotation.IdRes
import android.support.annotation.LayoutRes
import android.support.v7.app.AlertDialog
import android.view.KeyEvent
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import java.util.LinkedList

abstract class WebActivity : BaseActivity() {

    @LayoutRes
    abstract fun getLayoutResId(): Int

    @IdRes
    abstract fun getMWebViewId(): Int

    @IdRes
    abstract fun getMProgressBarId(): Int

    /**
     * Both fields stay null until onCreate finds them. The !! uses in this class assume onCreate
     * has already run.
     */
    var mWebView: WebView? = null
    var mProgressBar: ProgressBar? = null

    /**
     * Grows by one on each page start or loadHostUrl call and shrinks by one on each in-page back
     * step. In this class only its size and emptiness are read.
     */
    protected val urlCacheList = LinkedList<String>()

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The web view is set up before super.onCreate, which runs the subclass's initialize.
        setContentView(getLayoutResId())
        mWebView = findViewById(getMWebViewId())
        mProgressBar = findViewById(getMProgressBarId())
        //Android 端开启JavaScript交互功能
        mWebView!!.settings.javaScriptEnabled = true
        //Android 开启Html 5 中的 localStorage 功能
        mWebView!!.settings.domStorageEnabled = true
        //不使用缓存
        mWebView!!.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // Lets page scripts open windows through window.open without a user gesture.
        mWebView!!.settings.javaScriptCanOpenWindowsAutomatically = true
        mWebView!!.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Each started load adds one entry, including loads started by links inside the
                // page.
                urlCacheList.add(url!!)
                super.onPageStarted(view, url, favicon)
            }
        }
        mWebView!!.webChromeClient = mWebChromeClient
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an HTTPS page load some HTTP content, such as images, instead of blocking all
            // of it.
            mWebView!!.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        super.onCreate(savedInstanceState)
    }

    protected fun loadHostUrl(url: String) {
        urlCacheList.add(url)
        mWebView!!.loadUrl(url)
    }


    var dialog: AlertDialog? = null
    private val mWebChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            // At 100 the bar is hidden. Any lower value shows the bar again and updates its
            // progress, so a new load after completion brings the bar back.
            if (newProgress == 100) {
                mProgressBar!!.visibility = View.GONE//加载完成
            } else {
                if (mProgressBar!!.visibility == View.GONE)//开始加载
                    mProgressBar!!.visibility = View.VISIBLE
                mProgressBar!!.progress = newProgress//更新进度
            }
            super.onProgressChanged(view, newProgress)
        }

        /**
         * 对话框
         */
        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            // Returning true tells the WebView the alert is handled here. The page script waits
            // until confirm is called, and only the ok button calls it, because the dialog cannot
            // be cancelled.
            dialog = AlertDialog.Builder(this@WebActivity)
                    .setTitle("提示")
                    .setMessage(message)
                    .setPositiveButton("ok") { _, _ -> result?.confirm() }
                    .create()
            dialog!!.setCancelable(false)
            dialog!!.show()
            return true
        }

    }

    fun addBackAction(view: View) {
        view.setOnClickListener {
            if (mWebView!!.canGoBack() && urlCacheList.isNotEmpty()) {
                // Removes the newest entry before going back one page. When the WebView cannot go
                // back or the list is empty, the activity closes instead.
                urlCacheList.removeAt(urlCacheList.size - 1)
                mWebView!!.goBack()
            } else {
                finish()
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (event != null) {
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                // Same rule as addBackAction. When nothing can be removed, the key is left to the
                // default back handling.
                if (mWebView!!.canGoBack() && urlCacheList.isNotEmpty()) {
                    urlCacheList.removeAt(urlCacheList.size - 1)
                    mWebView!!.goBack()
                    // Returning true consumes the key, so the activity is not closed.
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

}
