/*
 * Handle for driving a refresh layout: its setters return the kernel for chaining, and animateTo
 * returns a ValueAnimator toward endValue.
 */
package refresh;

import android.animation.ValueAnimator;

import tier.TierState;

public interface RefreshKernel {
    RefreshKernel setRefreshState(TierState state);

    RefreshLayout getRefreshLayout();

    RefreshKernel resetState();

    ValueAnimator animateTo(int endValue);

    RefreshKernel setOffset(int offset, boolean isDrag);

    RefreshKernel setHeaderHeight(RefreshHeader header, int maxOverScrollHeight);
}
