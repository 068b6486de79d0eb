package chat.ui

import android.view.View
import app.chat.artifact.ArtifactCardStatus
import app.chat.artifact.ChatV2ArtifactRenderModel
import app.watermark.WatermarkStyle
import com.altavik.core.ui.watermark.AiGeneratedWatermarkView
import com.altavik.feature.project_detail.chatv2.ChatEvents
import com.cybetor.core.imageloader.progressive.GlideProgressiveImageView
import image.progressive.ProgressiveImageState

/*
 * The poster card's reads of its row and calls on its views, in the forms PosterViewHolder makes
 * them.
 */

internal fun ChatEvents.AnswerEvent.artifact(): ChatV2ArtifactRenderModel = artifact

internal fun ChatEvents.AnswerEvent.status(): ArtifactCardStatus = cardStatus

/** A save to drive of this artifact is running, so another is not started. */
internal fun ChatEvents.AnswerEvent.isSaveBlocked(): Boolean = isSaveToDriveLoading

/** A download of this artifact is running, so another is not started. */
internal fun ChatEvents.AnswerEvent.isDownloadBlocked(): Boolean = isDownloadLoading

internal fun ChatEvents.AnswerEvent.isEditHidden(): Boolean = isEditHidden

internal fun ChatEvents.AnswerEvent.isImageGuideEnabled(): Boolean = isImageGuideEnabled

internal fun ChatV2ArtifactRenderModel.isSoftInterceptable(): Boolean = isSoftInterceptable

internal fun GlideProgressiveImageView.setStateListener(listener: (ProgressiveImageState) -> Unit) {
    stateListener = listener
}

/** Shows (or hides, with shown false) the watermark over anchorView's bounds. */
internal fun AiGeneratedWatermarkView.show(shown: Boolean, style: WatermarkStyle, anchorView: View? = null) {
    update(shown = shown, style = style, boundsView = anchorView)
}

/** Hides the watermark and drops its target, so a later layout of the image does not bring it back. */
internal fun AiGeneratedWatermarkView.hide() = reset()
