/*
 * Tests the layout helpers: AbsoluteLayoutUtil.setRect and getRect place a view in an
 * AbsoluteLayout and read back the same rectangle, CalcAbsolutePos.calcAbsoluteY adds the view's Y
 * to those of its ancestors, and PixelConverter converts between dp and px by screen density.
 */
package jp.co.calrotec.framework.layoututil;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;

import jp.co.calrotec.framework.rect.IRect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LayoutUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void setRectPlacesViewInAbsoluteLayout() {
        AbsoluteLayout parent = new AbsoluteLayout(context);
        View view = new View(context);
        parent.addView(view);
        // IRect takes x, y, width and height, in that order, as the asserts below show.
        AbsoluteLayoutUtil.setRect(view, new IRect(10, 20, 30, 40));
        // The layout is not attached to a window, so measure and layout are run by hand; 200 by
        // 200 leaves room for 10 + 30 and 20 + 40.
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 200, 200);

        assertEquals(10, view.getLeft());
        assertEquals(20, view.getTop());
        assertEquals(30, view.getWidth());
        assertEquals(40, view.getHeight());
        IRect rect = AbsoluteLayoutUtil.getRect(view);
        // All four values in one string, so a failure shows every value at once.
        assertEquals("10,20,30,40", rect.x + "," + rect.y + "," + rect.width + "," + rect.height);
    }

    @Test
    public void absoluteYAddsEveryAncestor() {
        FrameLayout outer = new FrameLayout(context);
        FrameLayout inner = new FrameLayout(context);
        View view = new View(context);
        outer.addView(inner);
        inner.addView(view);
        // The views were never laid out, so each top is 0 and setY sets the whole Y: 5 + 40 + 10
        // gives 55, which counts the view's own Y as well.
        outer.setY(5);
        inner.setY(40);
        view.setY(10);
        assertEquals(55f, CalcAbsolutePos.calcAbsoluteY(view), 0f);
    }

    @Test
    public void pixelsFollowDensity() {
        // xhdpi has density 2: 16 dp gives 32 px and 32 px gives 16 dp.
        RuntimeEnvironment.setQualifiers("xhdpi");
        assertEquals(32f, PixelConverter.convertDp2Px(16, context), 0f);
        assertEquals(16f, PixelConverter.convertPx2Dp(32, context), 0f);
        RuntimeEnvironment.setQualifiers("hdpi");
        // hdpi has density 1.5, so 45 px give 30 dp.
        assertEquals(30f, PixelConverter.convertPx2Dp(45, context), 0f);
    }
}
