package app.projectdetail.tooldetail

import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The activity that shows the tool detail sheet: it holds the sheet's state and effects and moves
 * the selection between tool nodes.
 */
interface ProjectDetailHost {
    fun toolDetailState(): StateFlow<ProjectDetailToolDetailUiState>

    fun toolDetailEffects(): SharedFlow<ToolDetailEffect>

    fun closeToolDetail()

    fun showPreviousToolNode()

    fun seekToolDetail(fraction: Float)

    fun showNextToolNode()

    fun jumpToLatestToolNode()
}
