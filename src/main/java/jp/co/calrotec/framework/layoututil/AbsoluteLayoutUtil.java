/*
 * Reads and writes a view's position and size as an IRect through AbsoluteLayout layout params.
 */
package jp.co.calrotec.framework.layoututil;

import android.view.View;
import android.widget.AbsoluteLayout;

import jp.co.calrotec.framework.rect.IRect;

public class AbsoluteLayoutUtil {

    public static IRect getRect(View view) {
        // The cast throws ClassCastException unless the view already carries AbsoluteLayout
        // params.
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
        return new IRect(params.x, params.y, params.width, params.height);
    }

    public static void setRect(View view, IRect rect) {
        // The params constructor takes width, height, x, y, unlike IRect's x, y, width, height
        // order.
        view.setLayoutParams(new AbsoluteLayout.LayoutParams(rect.width, rect.height, rect.x, rect.y));
    }
}
