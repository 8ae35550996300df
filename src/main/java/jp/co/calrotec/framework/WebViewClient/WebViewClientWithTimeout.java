/*
 * Wraps WebViewClient with a load timeout and forwards errors to a callback. onPageStarted posts a
 * runnable on the main looper that, if the page has not finished after timeoutValue ms (10 s by
 * default), stops loading and reports a timeout. onPageFinished and both error hooks cancel that
 * runnable; errors reach the callback only when they concern the main frame.
 */
package jp.co.calrotec.framework.WebViewClient;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewClientWithTimeout extends WebViewClient {

    public interface WebViewClientWithTimeoutCallback {
        void onNotifyTimeoutInWebview(WebView view);
        void onNotifyReceivedErrorInWebView(WebView webView, WebResourceRequest request, WebResourceError error);
        void onNotifyReceivedHttpErrorInWebview(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse);
    }

    private boolean loaded = false;
    private Handler timoutHandler;
    private Runnable timoutRunnable;
    private int timeoutValue = 10 * 1000;  // 10 seconds
    private WebViewClientWithTimeoutCallback callback = null;

    /**
     * Milliseconds, e.g. 3000 for three seconds; read in onPageStarted, so a new value takes
     * effect from the next load.
     */
    public void setTimeoutValue(int value) {
        timeoutValue = value;
    }
    public void setTimeoutCallback(WebViewClientWithTimeoutCallback cb) {
        callback = cb;
    }

    @Override
    public void onPageStarted(final WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        // Reset so that the previous page's finish does not suppress this page's timeout, and the
        // previous page's timer does not stop this load.
        loaded = false;
        clearTimeoutHandler();

        timoutRunnable = new Runnable() {
            @Override
            public void run() {
                if( !loaded ) {
                    webView.stopLoading();
                    if( callback != null ) {
                        callback.onNotifyTimeoutInWebview(webView);
                    }
                    // Nulls the handler fields, so the clear that onPageFinished or an error hook
                    // runs later does nothing.
                    clearTimeoutHandler();
                }
            }
        };

        timoutHandler = new Handler(Looper.getMainLooper());
        timoutHandler.postDelayed(timoutRunnable, timeoutValue);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        loaded = true;
        clearTimeoutHandler();
    }

    @Override
    public void onReceivedError(final WebView webview, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(webview, request, error);

        // The timer is cleared before the main-frame check, so an error on a subresource also ends
        // the timeout for the current page.
        clearTimeoutHandler();
        if( request.isForMainFrame() == false ) return;
        if( callback != null ) {
            callback.onNotifyReceivedErrorInWebView(webview, request, error);
        }
    }

    @Override
    public void onReceivedHttpError(final WebView webview, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(webview, request, errorResponse);
        clearTimeoutHandler();

        if( request.isForMainFrame() == false ) return;
        if( callback != null ) {
            callback.onNotifyReceivedHttpErrorInWebview(webview, request, errorResponse);
        }
    }

    /**
     * Removes the pending runnable if there is one, then nulls both fields so that repeated calls
     * do nothing further.
     */
    private void clearTimeoutHandler() {
        if( timoutHandler != null && timoutRunnable != null ) {
            timoutHandler.removeCallbacks(timoutRunnable);
        }
        timoutHandler = null;
        timoutRunnable = null;
    }
}
