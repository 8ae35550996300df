/*
 * Enlarges a view's tappable area by handing its parent a TouchDelegate whose rectangle is the
 * view's hit rectangle grown by extra padding on each side.
 */
package jp.co.calrotec.framework.ButtonUtil;

import android.content.Context;
import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class ButtonUtil {
    public static void expandHitAreaOfButton(final Context context
            , final View targetView
            , final int additionalLeftPadding
            , final int additionalTopPadding
            , final int additionalRightPadding
            , final int additionalBottomPadding) {
        Rect touchableArea = new Rect();
        // The hit rectangle is in the parent's coordinates and is read at call time, so the view
        // must already have been laid out.
        targetView.getHitRect(touchableArea);
        // Paddings are in dp; for example, 10 dp at density 2.75 gives (int) 27.5 = 27 px, because
        // the cast truncates rather than rounds.
        float scale = context.getResources().getDisplayMetrics().density;
        touchableArea.top -= (int)(additionalTopPadding*scale);
        touchableArea.bottom += (int)(additionalBottomPadding*scale);
        touchableArea.left -= (int)(additionalLeftPadding*scale);
        touchableArea.right += (int)(additionalRightPadding*scale);
        TouchDelegate touchDelegate = new TouchDelegate(touchableArea, targetView);
        // The delegate is set only when the parent is a View.
        if(View.class.isInstance(targetView.getParent()))
            ((View)targetView.getParent()).setTouchDelegate(touchDelegate);
    }
}
