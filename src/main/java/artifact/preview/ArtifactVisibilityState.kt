package artifact.preview

import androidx.annotation.StringRes

/**
 * artifact 可视化能力状态。
 * 用于描述可视化按钮是否显示，以及显示时的提示文案。
 */
sealed interface ArtifactVisibilityState {
    /** 隐藏可视化入口 */
    data object Hidden : ArtifactVisibilityState
    /** 显示可视化入口，并附带提示文案 */
    data class Visible(
        @param:StringRes val textRes: Int,
        val args: List<Any> = emptyList(),
    ) : ArtifactVisibilityState
}
