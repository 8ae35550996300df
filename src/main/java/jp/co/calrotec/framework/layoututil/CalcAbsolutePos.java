/*
 * Sums getY of a view and each ViewGroup ancestor to get its vertical offset within the hierarchy.
 */
package jp.co.calrotec.framework.layoututil;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class CalcAbsolutePos {

    public static float calcAbsoluteY( View view ) {
        float y = 0.0f;
        View current = view;
        do {
            y += current.getY();
            ViewParent parent = current.getParent();

            // The walk stops at the first non-ViewGroup parent; e.g. Y 20 in a parent at Y 100
            // under a root at 0 gives 120.
            if( parent != null && parent instanceof ViewGroup ) {
                current = (View) parent;
            } else {
                break;
            }
        } while(true);
        return y;
    }
}
