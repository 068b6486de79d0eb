/*
 * Builds the bottom action presentation from local state flags alone. Quote and share flags are
 * passed twice, and save and download each get an enabled value (allowed and not busy), an idle
 * value and a busy value.
 */
package app.artifact5

import artifact.preview.ArtifactFamilyBottomActionState

/** 底部动作区只消费本地状态 flags，不接触 bridge DTO 或网络结果。 */
object StateFlagsMapper {
    /**
     * For example, canDownload true while downloading gives enabled false, idle false, busy true
     * and the downloading label.
     */
    fun mapState(state: ArtifactFamilyBottomActionState): ArtifactFamilyBottomActionPresentation =
        ArtifactFamilyBottomActionPresentation(
            state.visible,
            state.canQuote,
            state.canQuote,
            state.canShare,
            state.canShare,
            state.canSaveToKnowledge,
            state.canSaveToKnowledge && !state.savingToKnowledge,
            !state.savingToKnowledge,
            state.savingToKnowledge,
            state.canDownload,
            state.canDownload && !state.downloading,
            !state.downloading,
            state.downloading,
            if (state.downloading) app.artifact.R.string.artifact_family_downloading else app.artifact.R.string.artifact_family_download,
        )
}
