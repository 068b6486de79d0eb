package com.altavik.services.analytics

/**
 * Routed day-one retention service: LoginReporter hands it the suid of a login (looked up through
 * TheRouter; absent when no plugin is registered).
 */
interface ID1RetentionService {
    fun setUserId(suid: String?)
    fun setScreenName(suid: String?)
}
