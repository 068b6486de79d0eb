/*
 * Carries either a route token or the args object plus its optional JSON form.
 */
package app.project2

import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs

internal data class ProjectProductMultiImageRoutePayload(
    val token: String? = null,
    val bean: ChatV2MultiImageDetailArgs? = null,
    val json: String? = null,
)
