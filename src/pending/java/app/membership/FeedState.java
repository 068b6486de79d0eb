package app.membership;

import streams.ObservableState;

/**
 * 聚合列表状态。
 */
public interface FeedState {
    ObservableState getEmptyItems();

    ObservableState getFooterItems();

    ObservableState getHeaderItems();

    ObservableState getItems();

    long getLastUpdated();

    MembershipView getStatus();

    long getRefreshInterval();

    void refresh();
}
