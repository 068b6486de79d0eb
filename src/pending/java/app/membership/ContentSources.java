package app.membership;

import streams.ObservableState;

/**
 * 两路内容状态。
 */
public interface ContentSources {
    ObservableState getPrimaryContent();

    ObservableState getSecondaryContent();
}
