/*
 * Builds the route payload for the multi-image screen, preferring an opaque token and otherwise
 * carrying the args object with an optional JSON form.
 */
package app.project2

import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs

internal object ProjectProductMultiImageRouteFactory {

    fun buildPayload(
        args: ChatV2MultiImageDetailArgs,
        tokenProvider: () -> String?,
        jsonProvider: (ChatV2MultiImageDetailArgs) -> String?
    ): ProjectProductMultiImageRoutePayload {
        // A throwing provider, a null token or a blank token all fall through to the bean path.
        // The JSON is null if its provider throws or returns null.
        val token = runCatching { tokenProvider() }.getOrNull()?.takeIf { it.isNotBlank() }
        if (token != null) {
            return ProjectProductMultiImageRoutePayload(token = token)
        }
        val json = runCatching { jsonProvider.invoke(args) }.getOrNull()
        return ProjectProductMultiImageRoutePayload(
            bean = args,
            json = json
        )
    }
}
