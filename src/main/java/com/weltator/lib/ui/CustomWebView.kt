/*
 * Shows a web page inside a fragment, with the URL and title taken from its arguments. initialize
 * wires a chrome client that drives a progress bar, turns script alerts into native dialogs, asks
 * before granting geolocation and sends page file inputs to an image picker; a view client fills
 * in the title from the page when none was passed. The picker flow stores the page's callback in
 * one of two fields and starts an activity with a matching request code, and onActivityResult
 * later hands the chosen image back through that callback.
 */
package com.weltator.lib.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.annotation.RequiresApi
import android.text.TextUtils
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.base.fragment.BaseFragment
import com.base.util.WebViewUtils
import com.weltator.lib.R

class CustomWebView : BaseFragment() {
    lateinit var frg: BaseFragment
    private var mUploadMessage: ValueCallback<Uri>? = null
    private var mUploadMessageForAndroid5: ValueCallback<Array<Uri>>? = null
    /**
     * Request codes let onActivityResult tell which stored callback to answer: 1 for the
     * single-Uri form, 2 for the array form.
     */
    private val FILECHOOSER_RESULTCODE = 1
    private val FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2
    override fun getLayoutRes(): Int {
        return R.layout.custom_web_view
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initialize() {
        frg=this
        // Missing url or title arguments fall back to an empty string, but the arguments bundle
        // itself must be set.
        val url = arguments!!.getString("url", "")
        val title = arguments!!.getString("title", "")
        setPageTitle(title)
        // view!! means this must run after the fragment's view exists.
        var webView = WebViewUtils.SetWebView(mContext, view!!.findViewById<WebView>(R.id.webView))
        webView.setWebChromeClient(mWebChromeClient)
        webView.loadUrl(url)
        webView.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Only when no title argument was passed does the page's own title replace it once
                // loading ends.
                if (view != null && TextUtils.isEmpty(title)) {
                    setPageTitle(view.title)
                }

            }
        })
    }

    private val mWebChromeClient = object : WebChromeClient() {
        override fun getVideoLoadingProgressView(): View? {
            return super.getVideoLoadingProgressView()
        }

        override fun onShowCustomView(view: View?, callback: CustomViewCallback?) {
            super.onShowCustomView(view, callback)

        }

        override fun onProgressChanged(view: WebView, progress: Int) {
            try {

                // At 100 the bar hides; any lower value shows it again if hidden and sets the
                // progress, so a new load brings the bar back. A missing view throws here and is
                // caught and printed.
                if (progress == 100) {
                    this@CustomWebView.view!!.findViewById<ProgressBar>(R.id.myProgressBar).setVisibility(View.GONE)
                } else {
                    if (View.GONE == this@CustomWebView.view!!.findViewById<ProgressBar>(R.id.myProgressBar).getVisibility()) {
                        this@CustomWebView.view!!.findViewById<ProgressBar>(R.id.myProgressBar).setVisibility(View.VISIBLE)
                    }
                    this@CustomWebView.view!!.findViewById<ProgressBar>(R.id.myProgressBar).setProgress(progress)

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            super.onProgressChanged(view, progress)
        }


        // Returning true stops WebView's own dialog; the result is confirmed right away, so the
        // page script carries on without waiting for the button.
        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            var builder = AlertDialog.Builder(view.context)

            builder.setTitle("").setMessage(message).setPositiveButton("确定", null)
            // 不需要绑定按键事件
            builder.setCancelable(false)
            builder.setIcon(R.drawable.ic_launcher)

            builder.create().show()
            result.confirm()
            return true
        }

        // Each openFileChooser form ignores the accept type and capture hints and uses the
        // single-Uri picker flow.
        fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String) {
            openFileChooserImpl(uploadMsg)
        }

        fun openFileChooser(uploadMsg: ValueCallback<Uri>) {

            openFileChooserImpl(uploadMsg)
        }

        override fun openFileChooser(uploadMsg: ValueCallback<Uri>, acceptType: String, capture: String) {


            openFileChooserImpl(uploadMsg)
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onShowFileChooser(
            webView: WebView, uploadMsg: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {

            // Returning true means this class will answer the callback, which happens in
            // onActivityResult.
            openFileChooserImplForAndroid5(uploadMsg)
            return true
        }

        override fun onGeolocationPermissionsShowPrompt(
            origin: String,
            callback: GeolocationPermissions.Callback
        ) {
            // Without a view there is no context for a dialog, so access is refused without
            // asking; retain is false in every answer, so no choice is remembered.
            val context = this@CustomWebView.view?.context
            if (context == null) {
                callback.invoke(origin, false, false)
            } else {
                AlertDialog.Builder(context)
                    .setTitle(origin)
                    .setMessage("是否允许获取位置信息？")
                    .setPositiveButton("允许") { _, _ -> callback.invoke(origin, true, false) }
                    .setNegativeButton("拒绝") { _, _ -> callback.invoke(origin, false, false) }
                    .setCancelable(false)
                    .create()
                    .show()
            }
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }


    }

    // 把选中的图片交回网页; a cancelled pick answers null, which also releases the page's file input.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = if (resultCode == Activity.RESULT_OK) data?.data else null
        if (requestCode == FILECHOOSER_RESULTCODE) mUploadMessage?.onReceiveValue(uri)
        // The array form receives a one-element array wrapping the picked Uri.
        if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) mUploadMessageForAndroid5?.onReceiveValue(uri?.let { arrayOf(it) })
    }

    // 构建打开图片intent
    private fun openFileChooserImpl(uploadMsg: ValueCallback<Uri>) {
        // Kept so onActivityResult can answer the page; a later pick replaces it.
        mUploadMessage = uploadMsg

        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        // Only openable content of an image type is offered.
        intent.setType("image/*")
        val chooser = Intent.createChooser(intent, "File Chooser")


        // 跳转到选择文件页
        this@CustomWebView.startActivityForResult(chooser, FILECHOOSER_RESULTCODE)

    }

    // 构建打开图片intent android系统版本>=5.0
    private fun openFileChooserImplForAndroid5(uploadMsg: ValueCallback<Array<Uri>>) {
        mUploadMessageForAndroid5 = uploadMsg

        val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
        contentSelectionIntent.type = "image/*"

        // ACTION_CHOOSER with EXTRA_INTENT wraps the image picker in a system chooser titled by
        // EXTRA_TITLE.
        val chooserIntent = Intent(Intent.ACTION_CHOOSER)
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser")

        // 请求打开文件
        this@CustomWebView.startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5)
    }

}
