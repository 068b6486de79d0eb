package app.artifact5

import app.common.ids.ResourceIds
import artifact.preview.ArtifactFamilyBottomActionState

/** 底部动作区只消费本地状态 flags，不接触 bridge DTO 或网络结果。 */
object StateFlagsMapper {
    /**
     * Visibility follows the capability flags alone. While a save or download runs, its button
     * stays shown but disabled, and a loading indicator replaces the icon. Download also switches
     * to its downloading label.
     */
    fun mapState(state: ArtifactFamilyBottomActionState): ArtifactFamilyBottomActionPresentation =
        ArtifactFamilyBottomActionPresentation(
            visible = state.visible,
            quoteVisible = state.canQuote,
            quoteEnabled = state.canQuote,
            shareVisible = state.canShare,
            shareEnabled = state.canShare,
            saveToKnowledgeVisible = state.canSaveToKnowledge,
            saveToKnowledgeEnabled = state.canSaveToKnowledge && !state.savingToKnowledge,
            saveToKnowledgeIconVisible = !state.savingToKnowledge,
            saveToKnowledgeLoadingVisible = state.savingToKnowledge,
            downloadVisible = state.canDownload,
            downloadEnabled = state.canDownload && !state.downloading,
            downloadIconVisible = !state.downloading,
            downloadLoadingVisible = state.downloading,
            downloadLabelRes = if (state.downloading) ResourceIds.downloadingLabel else ResourceIds.downloadLabel,
        )
}
