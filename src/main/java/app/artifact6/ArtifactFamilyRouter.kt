/*
 * Builds a navigator for the artifact route and attaches the family open request as a serializable
 * extra, without starting navigation.
 */
package app.artifact6

import com.cybetor.core.models.artifact.ArtifactFamilyOpenRequest
import com.therouter.TheRouter
import com.therouter.router.Navigator

internal object ArtifactFamilyRouter {
    fun buildNavigator(request: ArtifactFamilyOpenRequest): Navigator {
        return TheRouter.build("/chat_v2/artifact")
            .withSerializable("artifact_family_open_request", request)
    }
}
