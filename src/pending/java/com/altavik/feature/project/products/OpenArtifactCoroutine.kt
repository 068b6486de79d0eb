/*
 * Opens a product file by first fetching fuller file detail, then building an open request and
 * resolving it to a share action, with one retry using the fallback key when the first result is
 * Unavailable. Session detail and session settings actions are shown through a SessionShareDialogs
 * service looked up from TheRouter. Download actions are passed back to the activity. Every path
 * that cannot be handled ends in the same open-failed toast.
 */
package com.altavik.feature.project.products

import app.artifact.share.ArtifactShareAction
import app.artifact.share.ArtifactShareResolver
import app.common.ids.ResourceIds
import app.project2.ProjectProductArtifactMapper
import app.project2.ProjectProductFileUiModel
import app.session.ui.SessionShareDialogs
import app.ui.view.showToast
import com.therouter.TheRouter
import kotlin.coroutines.cancellation.CancellationException

class OpenArtifactCoroutine(
    private val file: ProjectProductFileUiModel,
    private val activity: ProjectProductsActivity,
) {
    suspend operator fun invoke() {
        val resolved: ProjectProductFileUiModel =
            runCatching { activity.viewModel.fetchFileDetail(file) }.getOrElse { if (it is CancellationException) throw it else file }
        val request = ProjectProductArtifactMapper.buildOpenRequest(resolved)
        var action = ArtifactShareResolver.resolve(request)
        // Retry with the file's fallback key when the plain request cannot be opened
        if (action == ArtifactShareAction.Unavailable && !resolved.fallbackKey.isBlank()) {
            action = ArtifactShareResolver.resolve(request, resolved.fallbackKey)
        }
        when (action) {
            is ArtifactShareAction.SessionDetail -> {
                // A missing service or any exception while showing the dialog counts as not
                // handled, so the user still sees the failure toast.
                val handled: Boolean = runCatching {
                    val shares: SessionShareDialogs? = TheRouter.get(SessionShareDialogs::class.java)
                    if (shares != null) {
                        shares.showSessionDetail(activity.supportFragmentManager, action.id)
                        true
                    } else {
                        false
                    }
                }.getOrDefault(false)
                if (!handled) showToast(context = activity, message = ResourceIds.artifact_open_failed)
            }
            is ArtifactShareAction.SessionSettings -> {
                val handled: Boolean = runCatching {
                    val shares: SessionShareDialogs? = TheRouter.get(SessionShareDialogs::class.java)
                    if (shares != null) {
                        shares.showSessionSettings(activity.supportFragmentManager, action.id)
                        true
                    } else {
                        false
                    }
                }.getOrDefault(false)
                if (!handled) showToast(context = activity, message = ResourceIds.artifact_open_failed)
            }
            is ArtifactShareAction.Download -> activity.onDownloadRequested(action.file)
            ArtifactShareAction.Unavailable -> showToast(context = activity, message = ResourceIds.artifact_open_failed)
        }
    }
}
