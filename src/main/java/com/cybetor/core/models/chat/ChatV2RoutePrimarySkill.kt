/*
 * A skill's identifiers, name and icon references, using snake_case JSON names and also
 * java.io.Serializable.
 */
package com.cybetor.core.models.chat

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to an empty string, so missing JSON fields still decode; name keeps its own
 * key.
 */
@Serializable
data class ChatV2RoutePrimarySkill(
    @SerialName("skill_id")
    val skillId: String = "",
    @SerialName("skill_key")
    val skillKey: String = "",
    val name: String = "",
    @SerialName("legacy_sub_office_id")
    val legacySubOfficeId: String = "",
    @SerialName("light_icon")
    val lightIcon: String = "",
    @SerialName("dark_icon")
    val darkIcon: String = "",
    @SerialName("icon_url")
    val iconUrl: String = ""
) : java.io.Serializable
