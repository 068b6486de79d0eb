/*
 * Contract for the scrolling content inside a refresh layout. It is attached with a RefreshKernel
 * and the header and footer views, and it reports whether it can scroll up. It also accepts
 * content offsets and touch events and can build an animator listener for scrolling.
 */
package refresh;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import app.callbacks2.ViewFilter;

public interface RefreshContent {
    void setScrollEnabled(boolean enabled);

    void onAttachLayout(RefreshKernel kernel, View header, View footer);

    boolean canScrollUp();

    void setViewFilter(ViewFilter filter);

    void onContentMoved(int translationX, int layoutY, int bottom);

    boolean isContentEnabled();

    View getScrollableView();

    ValueAnimator.AnimatorUpdateListener createScrollListener(int deltaUp);

    View getView();

    void dispatchTouch(MotionEvent e);
}
