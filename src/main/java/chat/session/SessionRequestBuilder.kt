package chat.session

import kotlinx.serialization.json.Json
import app.home.input2.HomeInputSendRequest
import com.altavik.shared.chatv2.domain.ChatV2CreateSessionRequest

/**
 * Builder for session creation requests.
 */
object SessionRequestBuilder {

    /**
     * Builds [ChatV2CreateSessionRequest] from home input data.
     *
     * @param title Session title
     * @param request Original send request
     * @param backend Selected backend type
     * @param json JSON instance for parsing template
     * @return Built request
     */
    fun buildRequest(
        title: String,
        request: HomeInputSendRequest,
        backend: String,
        json: Json
    ): ChatV2CreateSessionRequest {
        // Blank ids are dropped before sending, while order and duplicates are kept. The same
        // filtered list should be passed to the request and result logs so their counts match.
        val externalFileIds = request.externalFileIds.filterNotNull()
            .filter { it.isNotBlank() }

        // A missing, blank or unparseable template gives an empty list, not an error.
        val sessionTemplateData = RouteTemplateParser.parseSessionTemplate(
            template = request.routeTemplate,
            json = json
        )

        // Arguments are positional, so keep this order in line with the constructor.
        return ChatV2CreateSessionRequest(
            title,
            backend,
            externalFileIds,
            sessionTemplateData
        )
    }
}
