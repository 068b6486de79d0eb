/*
 * Reads a view's start or end margin and derives a start offset by subtraction. getMargin and
 * guideStart are thin wrappers over getMarginOf and difference.
 */
package chat.ui;

import android.view.View;
import android.view.ViewGroup;

public abstract class LayoutMargins {
    public static final int getMargin(View view, boolean isEnd) {
        return getMarginOf(view, isEnd);
    }

    public static final int getMarginOf(View view, boolean isEnd) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Null layout params, or params that are not MarginLayoutParams, make the method return 0.
        ViewGroup.MarginLayoutParams marginLayoutParams = layoutParams instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) layoutParams : null;
        if (marginLayoutParams == null) {
            return 0;
        }
        // Start and end follow the layout direction, not left and right.
        return isEnd ? marginLayoutParams.getMarginEnd() : marginLayoutParams.getMarginStart();
    }

    public static final int difference(int value, int offset) {
        // No clamping is done: difference(4, 6) returns -2.
        return value - offset;
    }

    /**
     * Start margin that puts a guide's arrow centre under a target centre: guideStart(240, 6) is
     * 234.
     */
    public static final int guideStart(int targetCenter, int arrowCenter) {
        return difference(targetCenter, arrowCenter);
    }
}
