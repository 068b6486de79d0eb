/*
 * Contract for a pull header that is also a PairCallback. It is initialized with its height and
 * maximum drag height and gets moving, releasing and released updates. It starts its animator
 * through a RefreshKernel, and finish returns an int for the given success flag.
 */
package refresh;

import android.view.View;

import app.callbacks2.PairCallback;

import app.tier.ModeProfile;

public interface RefreshHeader extends PairCallback {
    void onInitialized(RefreshLayout refreshLayout, int height, int maxDragHeight);

    void onMoving(float percent, int offset, int height);

    void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight);

    void onStartAnimator(RefreshKernel kernel, int height, int maxBackoffLimitDragHeight);

    int finish(RefreshLayout refreshLayout, boolean success);

    void setPrimaryColors(int... colors);

    boolean isSupportHorizontalDrag();

    void onReleasing(boolean isDragging, float percent, int offset, int height, int maxBackoffLimitDragHeight);

    View getView();

    ModeProfile getSpinnerStyle();
}
