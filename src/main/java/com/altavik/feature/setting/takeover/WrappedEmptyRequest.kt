/*
 * Wraps an EmptyRequest under key data, built by default when omitted.
 */
package com.altavik.feature.setting.takeover

import kotlinx.serialization.Serializable

@Serializable
data class WrappedEmptyRequest(
    val data: EmptyRequest = EmptyRequest(),
)
