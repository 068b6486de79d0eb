package app.core

import app.bridge.LinkSource

/**
 * Deeplink 调试事件。
 */
data class DeeplinkDebugEvent(
    val eventName: String,
    val source: LinkSource,
    val scheme: String,
    val path: String,
    val queryKeys: List<String>,
    val sanitizedUri: String,
    val isDeferred: Boolean,
    val sanitizedOriginUrl: String?,
    val dedupReason: String?,
    val handlerPath: String?,
    val consumed: Boolean?
)
