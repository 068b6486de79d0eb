/*
 * Holds one schedule template record, mapped from snake_case JSON keys by kotlinx.serialization
 * and also usable as java.io.Serializable; every field has a default, so missing keys decode to
 * empty, zero or null.
 */
package com.altavik.feature.scheduled_tasks.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only the three nullable fields default to null, so an absent key stays distinguishable from
 * false or empty.
 */
@Serializable
data class ScheduleRecTemplateItem(
    @SerialName("template_id")       val templateId: String = "",
    @SerialName("template_position") val templatePosition: Int = 0,
    val title: String = "",
    val description: String = "",
    val prompt: String = "",
    @SerialName("homepage_prompt") val homepagePrompt: String = "",
    val cron: String = "",
    @SerialName("disable_history_context") val disableHistoryContext: Boolean? = null,
    @SerialName("search_sources") val searchSources: List<String>? = null,
    @SerialName("search_scope") val searchScope: String? = null,
) : java.io.Serializable
