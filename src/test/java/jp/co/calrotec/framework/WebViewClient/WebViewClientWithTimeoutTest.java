/*
 * Checks WebViewClientWithTimeout's page timer and error reporting by calling its WebViewClient
 * methods as a WebView would while loading. onPageStarted arms a timer on the main looper that
 * calls onNotifyTimeoutInWebview after the timeout value unless onPageFinished comes first; HTTP
 * errors are forwarded only for main-frame requests. Main looper time is advanced by hand, so the
 * exact millisecond of the timeout can be tested.
 */
package jp.co.calrotec.framework.WebViewClient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebViewClientWithTimeoutTest {
    private int timeouts;
    /**
     * All error callbacks add to this one counter.
     */
    private int errors;

    /**
     * Only isForMainFrame changes between requests; the header map is null.
     */
    private static WebResourceRequest request(boolean mainFrame) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse("https://example.com/"); }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void unfinishedPageTimesOutAndMainFrameErrorsAreReported() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        WebViewClientWithTimeout client = new WebViewClientWithTimeout();
        client.setTimeoutValue(3000);
        client.setTimeoutCallback(new WebViewClientWithTimeout.WebViewClientWithTimeoutCallback() {
            @Override public void onNotifyTimeoutInWebview(WebView view) { timeouts++; }
            @Override public void onNotifyReceivedErrorInWebView(WebView view, WebResourceRequest r, WebResourceError e) { errors++; }
            @Override public void onNotifyReceivedHttpErrorInWebview(WebView view, WebResourceRequest r, WebResourceResponse e) { errors++; }
        });
        webView.setWebViewClient(client);

        // what the WebView calls while it loads pages
        client.onPageStarted(webView, "https://example.com/slow", null);
        // At 2999 ms the timer has not fired; one more millisecond, 3000 in all, fires it exactly
        // once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertEquals(0, timeouts);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, timeouts);

        client.onPageStarted(webView, "https://example.com/fast", null);
        // Finishing right after starting cancels the timer, so 5000 ms later the count is still 1.
        client.onPageFinished(webView, "https://example.com/fast");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, timeouts);

        // An HTTP error from a subframe is not reported; the response has a null body stream.
        client.onReceivedHttpError(webView, request(false), new WebResourceResponse("text/html", "UTF-8", null));
        assertEquals(0, errors);
        // The same error for the main frame is reported once.
        client.onReceivedHttpError(webView, request(true), new WebResourceResponse("text/html", "UTF-8", null));
        assertEquals(1, errors);
    }
}
