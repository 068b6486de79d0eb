package com.altavik.feature.login.repository

import app.landemex.LogRegistry

/**
 * Error key of a failed result for the login screens to localize: the server message of an
 * ApiFailure (else "unexpected_error"), "http_error", "network_offline" or "unexpected_error"
 * (logged under tag with the action that failed).
 */
internal fun ApiResult.toErrorKey(tag: String, action: String): String = when (this) {
    is ApiResult.ApiFailure -> message?.takeIf { it.isNotBlank() } ?: "unexpected_error"
    is ApiResult.HttpFailure -> "http_error"
    ApiResult.NetworkOffline -> "network_offline"
    is ApiResult.UnexpectedError -> {
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            for (logger in LogRegistry.loggers()) {
                logger.w(tag, "$action unexpected error", throwable)
            }
        }
        "unexpected_error"
    }
    is ApiResult.Success -> "unexpected_error"
}
