package jp.co.calrotec.framework.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * WebView that keeps touch gestures for itself, e.g. inside a ScrollView, by stopping ancestors
 * from intercepting them.
 */
public class ScrollableWebView extends WebView {
    public ScrollableWebView(Context context) {
        super(context);
    }

    public ScrollableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollableWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle );
    }

    /**
     * Asked on every event because parents clear the flag at each new gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Ask parent views not to intercept touch events delivered to us
        // allow the messages to go down to WebView
        requestDisallowInterceptTouchEvent(true);

        // pass up to WebView
        return super.onTouchEvent(event);
    }

}
