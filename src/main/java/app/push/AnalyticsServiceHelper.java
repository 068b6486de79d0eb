/*
 * Resolves the PayloadProvider Hilt entry point from App.app on each call and returns the
 * CnPushService that its getPayload supplies.
 */
package app.push;

import com.zallerio.lib.toolkit.App;

import dagger.hilt.EntryPoints;

/**
 * AnalyticsServiceHelper
 *
 */
public abstract class AnalyticsServiceHelper {

    /**
     * 获取分析服务
     *
     * @return StartProvider
     */
    public static final CnPushService getAnalytics() {
        PayloadProvider host = EntryPoints.get(App.app, PayloadProvider.class);
        return host.getPayload();
    }

}
