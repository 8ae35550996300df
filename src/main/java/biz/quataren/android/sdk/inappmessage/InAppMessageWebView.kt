/*
 * Shows a URL in a dialog-hosted WebView with JavaScript enabled, plus a close button that
 * dismisses the dialog. onCreate inflates the layout first, and configure then wires the WebView
 * and button. When a page finishes loading, the custom client fades the WebView in over one
 * second.
 */
package biz.quataren.android.sdk.inappmessage

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageButton

import biz.quataren.android.sdk.R
import biz.quataren.android.sdk.utils.Logger

/**
 * InApp Message WebView
 */
class InAppMessageWebView(
    context: Context,
    private val url: String
): Dialog(context, R.style.BizQuatarenAndroidSdk_InAppMessageWebview) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.debug("InAppMessageWebView onCreate")
        setContentView(R.layout.biz_quataren_android_sdk_inapp_message_webview)
        // configure has to run after setContentView, because findViewById finds nothing before the
        // layout is set. The ?.apply calls silently skip any view that is not found.
        configure()
    }


    // ------------------------------
    // Private fun
    // ------------------------------

    private fun configure() {
        findViewById<WebView>(R.id.biz_quataren_android_sdk_inapp_message_webview_webview)?.apply {
            settings.javaScriptEnabled = true
            webViewClient = createWebClient()
            loadUrl(this@InAppMessageWebView.url)
        }
        findViewById<ImageButton>(
            R.id.biz_quataren_android_sdk_inapp_message_webview_close_button)?.apply {
            setOnClickListener {
                this@InAppMessageWebView.dismiss()
            }
        }
    }

    private fun createWebClient(): WebViewClient {
        return object: WebViewClient() {
            /**
             * The fade runs each time this callback fires, not only for the first page.
             */
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                view?.let {
                    fadeIn(it)
                }
            }
        }
    }

    private fun fadeIn(view: WebView) {
        val animation: Animation = AlphaAnimation(0.0f, 1.0f)
        animation.duration = 1000
        view.startAnimation(animation)
        // The alpha animation goes from 0 to 1 over 1000 ms, and setting VISIBLE makes the WebView
        // draw even if the layout started it hidden.
        view.visibility = View.VISIBLE
    }
}
