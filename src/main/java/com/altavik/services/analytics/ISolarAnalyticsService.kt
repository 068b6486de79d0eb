package com.altavik.services.analytics

/**
 * Routed analytics service that LoginReporter reports a login to (looked up through TheRouter;
 * absent when no analytics plugin is registered).
 */
interface ISolarAnalyticsService {
    fun trackEvent(suid: String)
    fun setUserName(loginType: String)
    fun setUserProperty(loginType: String)
}
