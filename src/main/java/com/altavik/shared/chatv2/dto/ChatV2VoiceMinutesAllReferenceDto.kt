/*
 * Holds counts, a coverage list, display strings and optional warning details as plain
 * kotlinx.serialization data with no behaviour, mapping each snake_case JSON key to a camelCase
 * property through @SerialName.
 */
package com.altavik.shared.chatv2.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so each key is optional when decoding: an empty JSON object gives
 * enabled false, scope "all", null counts and warnings, and empty strings and list.
 */
@Serializable
data class ChatV2VoiceMinutesAllReferenceDto(
    val enabled: Boolean = false,
    val scope: String = "all",
    @SerialName("count_snapshot")
    val countSnapshot: Int? = null,
    @SerialName("total_count")
    val totalCount: Int? = null,
    @SerialName("candidate_count")
    val candidateCount: Int? = null,
    @SerialName("source_limit")
    val sourceLimit: Int? = null,
    @SerialName("limit_applied")
    val limitApplied: Boolean = false,
    @SerialName("content_coverage")
    val contentCoverage: List<String> = emptyList(),
    @SerialName("last_updated_at")
    val lastUpdatedAt: String? = null,
    @SerialName("display_title")
    val displayTitle: String = "",
    @SerialName("display_count")
    val displayCount: String = "",
    @SerialName("warning_code")
    val warningCode: String? = null,
    @SerialName("warning_type")
    val warningType: String? = null,
    @SerialName("warning_message")
    val warningMessage: String? = null,
)
