/*
 * Builds the success banner for a ready download and maps download and share outcomes to a
 * FeedbackAction.
 */
package app.artifact6

import banner.BannerSpec
import banner.BannerStyle
import com.cybetor.core.models.artifact.ArtifactDownloadRequest

internal fun createReadyNotice(
    text: CharSequence,
    actionText: CharSequence,
    onAction: () -> Unit,
): BannerSpec =
    BannerSpec(
        text = text,
        action =
            BannerSpec.Action(
                text = actionText,
                onClick = onAction
            ),
        style = BannerStyle.SUCCESS
    )

/**
 * Conditions are checked in order, so a gallery save wins over everything else. For example,
 * (false, false, true, true, false) gives SHOW_DOWNLOAD_FAILED_TOAST, and all flags false gives
 * SHOW_READY_NOTICE.
 */
internal fun resolveFeedbackAction(
    galleryPath: Boolean,
     saved: Boolean,
     hasActivity: Boolean,
     downloadFlag: Boolean,
     shareOk: Boolean,
): FeedbackAction =
    when {
        galleryPath && saved -> FeedbackAction.SHOW_GALLERY_SAVED_TOAST
        !hasActivity -> FeedbackAction.NO_IN_APP_FEEDBACK
        downloadFlag && !shareOk -> FeedbackAction.SHOW_DOWNLOAD_FAILED_TOAST
        downloadFlag && shareOk -> FeedbackAction.NO_IN_APP_FEEDBACK
        else -> FeedbackAction.SHOW_READY_NOTICE
    }

/**
 * A successful write means the share panel handles feedback, so no in-app message is shown.
 */
internal fun resolveFailureAction(succeeded: Boolean): FeedbackAction =
    if (succeeded) {
        FeedbackAction.NO_IN_APP_FEEDBACK
    } else {
        FeedbackAction.SHOW_DOWNLOAD_FAILED_TOAST
    }

/**
 * Returns the Int from ArtifactDownloadCapability, which callers pass to showToast.
 */
internal fun getShareResultCode(
    request: ArtifactDownloadRequest,
    filePath: String
): Int = ArtifactDownloadCapability.resultCodeFor(request, filePath)
