/*
 * Holds optional submit extras; under kotlinx serialization, omitted fields decode to null, or to
 * an empty JSON object for additional.
 */
package com.altavik.shared.chatv2.landemex.domain

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class LandeMexSubmitExtra(
    val goalMode: Boolean? = null,
    val stage: String? = null,
    val additional: JsonObject = JsonObject(emptyMap()),
)
