package app.core

import app.bridge.LinkSource

/**
 * 单条待处理的链接请求。
 */
data class DeeplinkIncoming(
    val rawUri: String,
    val source: LinkSource,
    val isDeferred: Boolean = false,
    val originUrl: String? = null
)
