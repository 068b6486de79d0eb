/*
 * Setup for a refresh container, where each setter returns the layout so calls can be chained. It
 * has switches for refresh, load more, auto load more, overscroll, nested scroll and scrolling,
 * plus callback, receiver and feature hooks.
 */
package refresh;

import android.view.ViewGroup;

import app.callbacks2.ItemCallback;
import app.callbacks2.ItemReceiver;

public interface RefreshLayout {
    RefreshLayout finishAll();

    RefreshLayout setCallback(ItemCallback listener);

    boolean isRefreshing();

    RefreshLayout setEnableOverScroll(boolean enabled);

    ViewGroup getLayout();

    RefreshLayout setReceiver(ItemReceiver loadMoreListener);

    RefreshLayout setEnableNestedScroll(boolean enable);

    RefreshLayout setEnableScroll(boolean carouselScroll);

    RefreshLayout setEnableLoadMore(boolean enableLoadMore);

    RefreshLayout setEnableRefresh(boolean enable);

    RefreshLayout setEnableAutoLoadMore(boolean enable);

    RefreshLayout setRefreshFeature(RefreshFeature carouselFeature);
}
