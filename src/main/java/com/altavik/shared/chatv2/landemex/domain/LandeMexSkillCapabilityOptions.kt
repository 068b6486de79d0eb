/*
 * Holds the chosen skills, legacy sub-office ids, option key-value pairs, effective skill and
 * model names as one serializable value, written under snake_case keys.
 */
package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding succeeds when any key is absent. mode has no
 * SerialName, so its key is its own property name.
 */
@Serializable
data class LandeMexSkillCapabilityOptions(
    @SerialName("selected_skill_ids")
    val selectedSkillIds: List<String> = emptyList(),
    @SerialName("selected_skill_keys")
    val selectedSkillKeys: List<String> = emptyList(),
    @SerialName("selected_legacy_sub_office_ids")
    val selectedLegacySubOfficeIds: List<String> = emptyList(),
    @SerialName("selected_options")
    val selectedOptions: Map<String, String> = emptyMap(),
    @SerialName("effective_skill_id")
    val effectiveSkillId: String? = null,
    val mode: Int? = null,
    @SerialName("llm_name")
    val llmName: String? = null,
    @SerialName("llm_name_for_skill")
    val llmNameForSkill: String? = null
)
