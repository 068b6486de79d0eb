/*
 * Adapts an arbitrary view into a refresh header by wrapping it in a RelativeLayout and forwarding
 * its header callbacks to refreshComponent, the delegate. Each forwarder skips a null delegate or
 * one equal to this, which would otherwise recurse into the same method forever. When a footer
 * wraps a header-marked component, or a header-marked wrapper wraps a footer, the constructor
 * mirrors a PROFILE_4 delegate's view and onPairChanged rewrites states to the delegate's side.
 * With no delegate, getSpinnerStyle and onInitialized fall back to the wrapped view's layout
 * params.
 */
package ui.refresh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import ui.refresh.api.RefreshHeaderMarker;
import refresh.RefreshKernel;
import refresh.RefreshLayout;
import refresh.RefreshFooter;
import refresh.RefreshHeader;

import app.tier.ModeProfile;
import app.tier.RefreshState;

import app.callbacks2.PairCallback;

public abstract class RefreshComponentWrapper extends RelativeLayout implements RefreshHeader {
    public RefreshHeader refreshComponent;
    public ModeProfile spinnerStyle = null;
    public View wrappedView;

    /**
     * A view that already implements RefreshHeader becomes the delegate; any other view is only
     * displayed, with no delegate.
     */
    public RefreshComponentWrapper(View view) {
        this(view, view instanceof RefreshHeader ? ((RefreshHeader) view) : null);
    }

    public RefreshComponentWrapper(View view, RefreshHeader refreshHeader) {
        super(view.getContext(), null, 0);
        this.wrappedView = view;
        this.refreshComponent = refreshHeader;

        // Flip the wrapped view when a footer wraps a header of the PROFILE_4 style, or the reverse
        if (this instanceof RefreshFooter && refreshHeader instanceof RefreshHeaderMarker && refreshHeader.getSpinnerStyle() == ModeProfile.PROFILE_4) {
            // A scaleY of -1 mirrors the delegate's view vertically about its pivot.
            refreshHeader.getView().setScaleY(-1);
        } else if (this instanceof RefreshHeaderMarker && refreshComponent instanceof RefreshFooter && refreshComponent.getSpinnerStyle() == ModeProfile.PROFILE_4) {
            refreshHeader.getView().setScaleY(-1);
        }
    }

    /**
     * Only footer delegates take this; a header or missing delegate yields false.
     */
    public boolean setDraggingEnabled(boolean disableDragging) {
        if (refreshComponent instanceof RefreshFooter) {
            return ((RefreshFooter) refreshComponent).setDraggingEnabled(disableDragging);
        }
        return false;
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {
        if (refreshComponent != null && refreshComponent != this) {
            return refreshComponent.onFinish(layout, success);
        }
        return 0;
    }

    @Override
    public void onStartAnimator(RefreshLayout layout, int height, int maxDragHeight) {
        if (refreshComponent != null && refreshComponent != this) {
            refreshComponent.onStartAnimator(layout, height, maxDragHeight);
        }
    }

    @Override
    public void onPairChanged(RefreshLayout layout, RefreshState oldState, RefreshState newState) {
        if (refreshComponent != null && refreshComponent != this) {

            // Map states to the side of the wrapped component
            if (this instanceof RefreshFooter && refreshComponent instanceof RefreshHeaderMarker) {

                // Example: a footer wrapping a header converts footer-side states with
                // withoutFooter, while states already on the header side pass through unchanged.
                if (oldState.isFooter) {
                    oldState = oldState.withoutFooter();
                }
                if (newState.isFooter) {
                    newState = newState.withoutFooter();
                }
            } else if (this instanceof RefreshHeaderMarker && refreshComponent instanceof RefreshFooter) {

                if (oldState.isHeader) {
                    oldState = oldState.withoutHeader();
                }
                if (newState.isHeader) {
                    newState = newState.withoutHeader();
                }
            }
            PairCallback pairCallback = refreshComponent;
            if (pairCallback != null) {
                pairCallback.onPairChanged(layout, oldState, newState);
            }
        }
    }

    @Override
    public void onMoving(float gestureX, int gestureY, int gestureZ) {
        if (refreshComponent != null && refreshComponent != this) {
            refreshComponent.onMoving(gestureX, gestureY, gestureZ);
        }
    }

    @Override
    public boolean equals(Object otherObj) {
        // Besides identity, two headers are equal when getView returns the same view, so a wrapper
        // equals the raw header it wraps whenever that header's getView returns the wrapped view.
        if (!super.equals(otherObj)) {
            return otherObj instanceof RefreshHeader && getView() == ((RefreshHeader) otherObj).getView();
        }
        return true;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // False when there is no usable delegate.
        return refreshComponent != null && refreshComponent != this && refreshComponent.isSupportHorizontalDrag();
    }

    @Override
    public void onInitialized(RefreshKernel refreshKernel, int extendedPadding, int targetHeight) {
        if (refreshComponent != null && refreshComponent != this) {
            refreshComponent.onInitialized(refreshKernel, extendedPadding, targetHeight);
        } else if (wrappedView != null) {
            final ViewGroup.LayoutParams layoutParams = wrappedView.getLayoutParams();
            if (layoutParams instanceof SmartRefreshLayout.k_2) {
                refreshKernel.applyComponentParam(this, ((SmartRefreshLayout.k_2) layoutParams).a);
            }
        }
    }

    @Override
    public ModeProfile getSpinnerStyle() {

        // Resolution order: cached value, then the delegate's style (not cached, so it follows the
        // delegate), then field b of k_2 params, then the first premium profile for a height of 0
        // or MATCH_PARENT, else PROFILE_0.
        if (this.spinnerStyle != null) {
            return this.spinnerStyle;
        }
        if (this.refreshComponent != null && this.refreshComponent != this) {

            return refreshComponent.getSpinnerStyle();
        }

        if (this.wrappedView != null) {
            final ViewGroup.LayoutParams layoutParams = this.wrappedView.getLayoutParams();
            if (layoutParams instanceof SmartRefreshLayout.k_2) {
                this.spinnerStyle = ((SmartRefreshLayout.k_2) layoutParams).b;
                if (this.spinnerStyle != null) return spinnerStyle;
            }
            if (layoutParams != null) {
                if (layoutParams.height == 0 || layoutParams.height == LayoutParams.MATCH_PARENT) {
                    // Example: a wrapped view with plain params of height MATCH_PARENT gets the
                    // first PROFILES entry whose premium flag is set, or PROFILE_0 if none is.
                    for (ModeProfile style : ModeProfile.PROFILES) {
                        if (style.premium) {
                            this.spinnerStyle = style;
                            return spinnerStyle;
                        }
                    }
                }
            }
        }
        // Once cached, later layout param changes are not seen unless spinnerStyle is reset to
        // null.
        this.spinnerStyle = ModeProfile.PROFILE_0;
        return spinnerStyle;
    }

    @Override
    public View getView() {
        // Without a wrapped view the wrapper itself is the displayed view.
        return wrappedView == null ? this : wrappedView;
    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int gestureX, int gestureY) {
        if (refreshComponent != null && refreshComponent != this) {
            refreshComponent.onReleased(refreshLayout, gestureX, gestureY);
        }
    }

    @Override
    public void onReleasing(boolean isDragging, float gestureX, int gestureY, int gestureZ, int maxDragHeight) {
        if (refreshComponent != null && refreshComponent != this) {
            refreshComponent.onReleasing(isDragging, gestureX, gestureY, gestureZ, maxDragHeight);
        }
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (refreshComponent != null && refreshComponent != this) {
            refreshComponent.setPrimaryColors(colors);
        }
    }
}
