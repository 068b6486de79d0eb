/*
 * Contract for event sinks that log JSON or map events, optionally flushing at once.
 */
package com.fenvetra.tiangong.analytics

import org.json.JSONObject

interface Analytics {
    fun logEvent(arg: JSONObject?, flush: Boolean = false)
    fun logEvent(arg: Map<String, Any?>?, flush: Boolean = false)
    fun flush()
}
