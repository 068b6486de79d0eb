/*
 * Holds the screen state for an artifact family view as one immutable value. Its defaults describe
 * a first frame that is still loading, shows no toolbar, soft intercept or code tab, has the
 * Preview tab selected and leaves the presentation resolving.
 */
package artifact.family

import artifact.preview.ArtifactFamilyWebGuideState
import com.cybetor.core.models.artifact.ArtifactActionAvailability
import com.cybetor.core.models.artifact.ArtifactTab
import com.altavik.shared.artifact.family.FamilyRequest
import familyactions.ArtifactToolbarItems
import familycore.ArtifactFamilyPresentation

/**
 * As a data class, updates go through copy and equality compares every field, including the
 * nullable token and pendingCommand, where null means none is set.
 */
data class ArtifactFamilyUiState(
    val family: ArtifactFamily = ArtifactFamily.Generic,
    val title: String = "",
    val loading: Boolean = true,
    val showToolbar: Boolean = false,
    val moreMenuEnabled: Boolean = true,
    val softInterceptVisible: Boolean = false,
    val codeTabVisible: Boolean = false,
    val selectedTab: ArtifactTab = ArtifactTab.Preview,
    val actions: ArtifactActionAvailability = ArtifactActionAvailability.empty(),
    val toolbarItems: List<ArtifactToolbarItems.Item> = emptyList(),
    val isFavorite: Boolean = false,
    val isDownloading: Boolean = false,
    val isSavingToKnowledge: Boolean = false,
    val softInterceptTitle: String = "",
    val softInterceptTips: String = "",
    val softInterceptButton: String = "",
    val softInterceptTrial: Boolean = false,
    val webGuide: ArtifactFamilyWebGuideState = ArtifactFamilyWebGuideState(),
    val token: ArtifactFamilyRenderToken? = null,
    val presentation: ArtifactFamilyPresentation =
        ArtifactFamilyPresentation.Resolving,
    val closeRequested: Boolean = false,
    val pendingCommand: FamilyRequest? = null,
    val showBottomActions: Boolean = false,
    val requestInvalid: Boolean = false,
)
