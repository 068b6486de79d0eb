/*
 * Fans every event and flush out to two sinks behind one singleton, the Ali log producer first and
 * then the UMeng wrapper. The Ali sink exists from class load, but the UMeng one is created only
 * by initialize.
 */
package com.fenvetra.tiangong.analytics

import android.content.Context
import com.fenvetra.tiangong.analytics.ali.AliAnalyticsWrapper
import com.fenvetra.tiangong.analytics.umeng.UMengAnalyticsWrapper
import org.json.JSONObject

object AnalyticsHelper : Analytics {

    /**
     * As a lateinit field, it makes setup, logEvent or flush throw if called before initialize has
     * built the wrapper.
     */
    private lateinit var _umengAnalytics: UMengAnalyticsWrapper
    private val _aliAnalytics = AliAnalyticsWrapper()

    private var initialized = false
    fun initialize(context: Context, channel: String) {
        _umengAnalytics = UMengAnalyticsWrapper(context, channel)
        initialized = true
    }

    fun setup() {
        _umengAnalytics.onSetup()
    }

    override fun logEvent(arg: JSONObject?, flush: Boolean) {
        _aliAnalytics.logEvent(arg, flush)
        _umengAnalytics.logEvent(arg, flush)
    }

    override fun logEvent(arg: Map<String, Any?>?, flush: Boolean) {
        _aliAnalytics.logEvent(arg, flush)
        _umengAnalytics.logEvent(arg, flush)
    }

    override fun flush() {
        _aliAnalytics.flush()
        _umengAnalytics.flush()
    }
}
