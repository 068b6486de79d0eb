/*
 * Builds the multi-image detail route payload. A usable token is preferred, and the arguments with
 * their JSON form are only the fallback. Both providers are guarded, so a failure yields a weaker
 * payload rather than an exception.
 */
package app.chat.multiimage2

import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs

internal object ProjectDetailMultiImageRoutePayloadBuilder {
    fun createPayload(
        args: ChatV2MultiImageDetailArgs,
        tokenProvider: () -> String?,
        jsonProvider: (ChatV2MultiImageDetailArgs) -> String?
    ): ProjectDetailMultiImageRoutePayload {
        // A thrown error or a blank token both count as no token, which sends control to the
        // argument fallback.
        val token = runCatching { tokenProvider() }.getOrNull()?.takeIf { it.isNotBlank() }
        if (token != null) {
            return ProjectDetailMultiImageRoutePayload(token = token)
        }

        // The bean is always set here, even when serialization fails and json stays null.
        val serializedJson = runCatching { jsonProvider(args) }.getOrNull()
        return ProjectDetailMultiImageRoutePayload(
            bean = args,
            json = serializedJson
        )
    }
}
