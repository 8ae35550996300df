/*
 * Converts between dp and pixels using the display density; at density 2.0, 16 dp is 32 px and 33
 * px is 16.5 dp.
 */
package jp.co.calrotec.framework.layoututil;

import android.content.Context;

public class PixelConverter {
    public static float convertDp2Px(float dp, Context context){
        float scale = context.getResources().getDisplayMetrics().density;
        return dp * scale;
    }

    public static float convertPx2Dp(int px, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;

        float dp = px / scale;
        return dp;
    }
}
