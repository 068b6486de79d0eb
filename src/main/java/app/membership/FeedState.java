/*
 * Declares three typed StateFlow getters, one untyped items flow, plain status and long getters,
 * and a refresh call.
 */
package app.membership;

import kotlinx.coroutines.flow.StateFlow;

/**
 * 聚合列表状态。
 */
public interface FeedState {
    StateFlow<MembershipView> getEmptyItems();

    StateFlow<Long> getFooterItems();

    StateFlow<Boolean> getHeaderItems();

    StateFlow<?> getItems();

    long getLastUpdated();

    MembershipView getStatus();

    long getRefreshInterval();

    void refresh();
}
