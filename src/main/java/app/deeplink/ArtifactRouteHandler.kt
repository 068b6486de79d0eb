/*
 * Opens an artifact from a deep link by parsing the link into an open request and passing it to an
 * ArtifactNavigator. The navigator comes from TheRouter by default, and a different provider can
 * be passed to the constructor.
 */
package app.deeplink

import app.artifact2.ArtifactNavigator
import app.core.DeeplinkHandleRequest
import app.core.Route
import com.therouter.TheRouter

class ArtifactRouteHandler(
    private val artifactServiceProvider: () -> ArtifactNavigator? = ::provideArtifactService,
) : Route {
    override val path: String
        get() = "/artifact"

    override fun handles(request: DeeplinkHandleRequest): Boolean {
        // Without a context nothing can be opened, so the link is left unhandled.
        val context = request.context ?: return false
        // A link that yields no open request is still reported as handled, so it is consumed
        // without navigating.
        val openRequest = ArtifactLinkParser.buildOpenRequest(request.link) ?: return true
        val service = artifactServiceProvider()
        // Handled only when a navigator is found and its openArtifact returns true.
        return service?.openArtifact(context, openRequest) == true
    }

    companion object {
        private fun provideArtifactService(): ArtifactNavigator? {
            return TheRouter.get(ArtifactNavigator::class.java)
        }
    }
}
