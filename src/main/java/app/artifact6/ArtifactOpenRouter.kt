package app.artifact6

import com.cybetor.core.models.artifact.ArtifactOpenRequest
import com.therouter.TheRouter
import com.therouter.router.Navigator

/** Routes a legacy open request to the legacy artifact detail screen ("/artifact"). */
internal object ArtifactOpenRouter {
    fun buildNavigator(request: ArtifactOpenRequest): Navigator {
        return TheRouter.build("/artifact")
            .withSerializable("artifact_open_request", request)
    }
}
