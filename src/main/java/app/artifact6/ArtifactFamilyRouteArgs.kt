/*
 * Carries an ArtifactFamilyOpenRequest read from an Intent extra as a typed route argument.
 */
package app.artifact6

import android.content.Intent
import com.cybetor.core.models.artifact.ArtifactFamilyOpenRequest

data class ArtifactFamilyRouteArgs(
    val request: ArtifactFamilyOpenRequest
) {
    companion object {
        /**
         * Returns null when the extra is absent or is not an ArtifactFamilyOpenRequest.
         */
        fun fromIntent(intent: Intent): ArtifactFamilyRouteArgs? {
            val request = intent.getSerializableExtra("artifact_family_open_request") as? ArtifactFamilyOpenRequest
                ?: return null
            return ArtifactFamilyRouteArgs(
                request = request
            )
        }
    }
}
