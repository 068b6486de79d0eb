package app.artifact.share

import android.content.ComponentName
import android.content.Intent
import android.os.Build
import com.cybetor.core.models.artifact.ArtifactResultShareTrackingContext

/**
 * Reads back what the share sheet's result broadcast carries: the target the user chose and the
 * tracking fields that ArtifactShareChosenReceiver.createIntentSender put as extras.
 */
object ShareResultIntents {
    fun chosenComponent(intent: Intent): ComponentName? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT)
        }

    /** Null when the intent carries none of the tracking extras. */
    fun trackingContext(intent: Intent): ArtifactResultShareTrackingContext? {
        if (!intent.hasExtra("artifact.result.share.project_id") &&
            !intent.hasExtra("artifact.result.share.artifacts_id")
        ) {
            return null
        }
        return ArtifactResultShareTrackingContext(
            projectId = intent.getStringExtra("artifact.result.share.project_id").orEmpty(),
            officeId = intent.getStringExtra("artifact.result.share.office_id").orEmpty(),
            artifactsId = intent.getStringExtra("artifact.result.share.artifacts_id").orEmpty(),
            shareFrom = intent.getStringExtra("artifact.result.share.share_from").orEmpty(),
        )
    }
}
