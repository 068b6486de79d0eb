package artifact.family

import artifact.preview.ArtifactFamilyActionState
import artifact.preview.ArtifactFamilyWebGuideState
import com.cybetor.core.models.artifact.ArtifactTab
import com.altavik.shared.artifact.family.FamilyRequest

/**
 * Starts in loading with the Generic family, Preview tab, Resolving source and no child token or
 * dispatch command. Title and soft-intercept texts stay empty until filled, and the more menu
 * starts enabled but hidden.
 */
data class ArtifactFamilyUiState(
    val family: ArtifactFamily = ArtifactFamily.Generic,
    val title: String = "",
    val loading: Boolean = true,
    val showMoreMenu: Boolean = false,
    val moreMenuEnabled: Boolean = true,
    val showSoftIntercept: Boolean = false,
    val showTabs: Boolean = false,
    val selectedTab: ArtifactTab = ArtifactTab.Preview,
    val actionState: ArtifactFamilyActionState = ArtifactFamilyActionState.DEFAULT,
    val moreMenuItems: List<ArtifactMoreMenuItem> = emptyList(),
    val isFavorite: Boolean = false,
    val isDownloading: Boolean = false,
    val savingToKnowledge: Boolean = false,
    val softInterceptTitle: String = "",
    val softInterceptTips: String = "",
    val softInterceptButton: String = "",
    val softInterceptIsTrial: Boolean = false,
    val webGuide: ArtifactFamilyWebGuideState = ArtifactFamilyWebGuideState(),
    val childToken: ArtifactChildToken? = null,
    val sourcePresentation: ArtifactSourcePresentation =
        ArtifactSourcePresentation.Resolving,
    val closeRequested: Boolean = false,
    val dispatchCommand: FamilyRequest? = null,
)
