package artifact

import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs

/**
 * Router service that stores a multi-image detail payload and gives back the token that stands
 * for it in a route; null when it keeps none, and the payload then goes in the route itself.
 */
interface ArtifactPayloadTokenService {
    fun createPayloadToken(args: ChatV2MultiImageDetailArgs): String?
}
