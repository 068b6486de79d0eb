/*
 * Describes a server request as immutable data where only method is required; defaults make it
 * pending, live-sourced and not read-only, with no diagnostics.
 */
package app.ralvedor

import com.altavik.shared.chatv2.landemex.domain.JsonRpcId

data class LandeMexServerRequest(
    val requestId: JsonRpcId? = null,
    val method: String,
    val turnId: String? = null,
    val stableId: String? = null,
    val summary: String? = null,
    val status: LandeMexRequestStatus = LandeMexRequestStatus.Pending,
    val requestUserInput: LandeMexRequestUserInput? = null,
    val heldOffset: Long? = null,
    val displayOrderKey: Long? = null,
    val source: EventSource = EventSource.Live,
    val diagnostics: Set<String> = emptySet(),
    val readOnly: Boolean = false
)
