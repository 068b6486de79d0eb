/*
 * An EventSink whose user id, screen name and session-clearing calls all do nothing.
 */
package app.analytics.sls;

import app.tracking.EventSink;

public final class NoOpEventSink implements EventSink {
    @Override
    public void setUserId(String userId) {
    }

    @Override
    public void setScreenName(String screenName) {
    }

    @Override
    public void clearSession() {
    }

}
