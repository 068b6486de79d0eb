/*
 * Serializable submit data; every property has a default, so JSON missing a key decodes to null,
 * an empty list or a default-constructed extra or display-facts object.
 */
package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class LandeMexSubmitPayload(
    val cardId: String? = null,
    val inputAttachments: List<LandeMexInputAttachment> = emptyList(),
    val skillCapabilityOptions: LandeMexSkillCapabilityOptions? = null,
    val objects: List<JsonObject> = emptyList(),
    val extra: LandeMexSubmitExtra = LandeMexSubmitExtra(),
    val displayFacts: LandeMexUserMessageDisplayFacts = LandeMexUserMessageDisplayFacts(),
)
