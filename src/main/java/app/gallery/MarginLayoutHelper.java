/*
 * Changes a view's size and left or top margin by editing its MarginLayoutParams and applying them
 * again with setLayoutParams, which makes each change take effect. When the view sits in a
 * LinearLayout, its gravity is set to START so the margins place it from the leading edge.
 */
package app.gallery;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * <p>描述：设置控件的边距</p>
 * ● 调整子View的位置和大小
 */
public class MarginLayoutHelper {

    public final View view;
    public final ViewGroup.MarginLayoutParams layoutParams;

    public MarginLayoutHelper(View view) {
        this.view = view;
        // Throws ClassCastException if the view's params are not MarginLayoutParams.
        layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).gravity = Gravity.START;
        }
    }

    public void setHeight(float height) {
        // Rounds to the nearest pixel, so 99.5 becomes 100 and 99.4 becomes 99.
        layoutParams.height = Math.round(height);
        view.setLayoutParams(layoutParams);
    }

    public void setLeftMargin(int leftMargin) {
        layoutParams.leftMargin = leftMargin;
        view.setLayoutParams(layoutParams);
    }

    public void setTopMargin(int topMargin) {
        layoutParams.topMargin = topMargin;
        view.setLayoutParams(layoutParams);
    }

    public void setWidth(float width) {
        layoutParams.width = Math.round(width);
        view.setLayoutParams(layoutParams);
    }

}
