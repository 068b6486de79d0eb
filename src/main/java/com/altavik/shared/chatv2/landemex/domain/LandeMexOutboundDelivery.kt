/*
 * Holds optional delivery fields for an outbound message, and gives the offset only when its raw
 * JSON value is a plain integer.
 */
package com.altavik.shared.chatv2.landemex.domain

import app.ralvedor.DeliveryScope
import app.ralvedor.DeliveryScopeSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerialName
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.longOrNull

/**
 * The offset decodes as a raw element, so "12" or 12.5 parse without error but read as a null
 * offset.
 */
@Serializable
data class LandeMexOutboundDelivery(
    @Serializable(with = DeliveryScopeSerializer::class)
    val scope: DeliveryScope? = null,
    val replayable: Boolean? = null,
    @SerialName("offset")
    val offsetRaw: JsonElement? = null,
    val replay: Boolean? = null,
) {
    // Only a non-string numeric primitive yields an offset
    val offset: Long?
        get() = (offsetRaw as? JsonPrimitive)?.takeUnless(JsonPrimitive::isString)?.longOrNull
}
