/*
 * Result of parsing a frame's delivery: Valid holds a delivery, or null when it is absent; Invalid
 * means the delivery is malformed.
 */
package app.chatv2.landemex

import com.altavik.shared.chatv2.landemex.domain.LandeMexOutboundDelivery

internal sealed interface DeliveryResult {
    data class Valid(val value: LandeMexOutboundDelivery?) : DeliveryResult
    data object Invalid : DeliveryResult
}
