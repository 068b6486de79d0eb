/*
 * Carries a route payload: either a token alone, or the arguments with optional JSON.
 */
package app.chat.multiimage2

import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs

internal data class ProjectDetailMultiImageRoutePayload(
    val token: String? = null,
    val bean: ChatV2MultiImageDetailArgs? = null,
    val json: String? = null
)
