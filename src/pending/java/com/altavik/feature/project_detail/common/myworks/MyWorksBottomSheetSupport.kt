/*
 * Extension helpers for the My Works bottom sheet fragment that turn skill and artifact actions
 * into fragment updates. Artifact actions each look up ArtifactNavigator through TheRouter and
 * resolve the card's artifactRequest. A missing navigator or a null resolution ends in an error
 * message rather than an exception. observeMyWorks feeds the view model's state and event flows,
 * plus the navigator's open state, back into the fragment and view model.
 */
package com.altavik.feature.project_detail.common.myworks

import app.artifact2.ArtifactDetailHydrationActionFacts
import app.artifact2.ArtifactNavigator
import app.artifact2.ArtifactResult
import app.artifact2.ArtifactShareAction
import app.common.ids.ResourceIds
import app.projectdetail3.SkillFilter
import app.skill2.SkillFileListOpenRequest
import app.skill2.SkillRepository
import com.cybetor.core.models.skill.SkillAddResult
import com.therouter.TheRouter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Adds the requested skill; on success selects it and closes the sheet, otherwise shows an error.
internal suspend fun ProjectDetailMyWorksBottomSheetFragment.addSkillFromRequest(
    skillRepository: SkillRepository,
    request: SkillFileListOpenRequest,
) {
    // Conflict and Failure share one error path, and only Success changes the selection.
    when (
        skillRepository.addGeneratedSkill(
            skillFileUrl = request.skillFileUrl,
            requestSkillId = request.skillId,
            fallbackSkillName = request.skillName,
        )
    ) {
        is SkillAddResult.Success -> {
            // The safe call skips selection when no host implements SkillFilter, but resultHandler
            // still runs.
            findHostOf<SkillFilter>()?.selectSkill(request.skillId)
            resultHandler()
        }

        is SkillAddResult.Conflict,
        is SkillAddResult.Failure,
        -> showMessage(ResourceIds.actionFailed)
    }
}

// Starts the collectors for the UI state, the one-off events and the navigator's open state.
internal fun CoroutineScope.observeMyWorks(
    fragment: ProjectDetailMyWorksBottomSheetFragment,
) {
    // Each collector runs in its own child coroutine, so the three flows are observed concurrently
    // and all stop when the scope is cancelled.
    launch {
        fragment.getViewModelOf().uiState.collect { state ->
            fragment.dispatchUiState(state)
        }
    }
    launch {
        fragment.getViewModelOf().events.collect { effect ->
            fragment.dispatchEvent(effect)
        }
    }
    launch {
        // With no ArtifactNavigator registered, this coroutine finishes at once and open-state
        // changes are never forwarded.
        TheRouter.get(ArtifactNavigator::class.java)
            ?.openState
            ?.collect { state -> fragment.getViewModelOf().onOpenStateChanged(state) }
    }
}

// Falls back to an error message when the artifact can't be resolved or mapped.
internal suspend fun ProjectDetailMyWorksBottomSheetFragment.resolveAndDispatchArtifact(
    card: MyWorksAction.OpenArtifact,
    fragment: ProjectDetailMyWorksBottomSheetFragment,
) {
    // Every non-null result, Success or not, goes to the action resolver, and any null along the
    // chain is replaced by the error action.
    val effect = TheRouter.get(ArtifactNavigator::class.java)
        ?.resolveArtifact(card.artifactRequest)
        ?.let { result -> fragment.getActionResolver().resolve(result) }
        ?: MyWorksAction.ShowError(ResourceIds.artifactUnavailable)
    fragment.dispatchEffect(effect)
}

/**
 * Opens a Material sheet or a project-file sheet, depending on the resolved artifact's share
 * action.
 */
internal suspend fun ProjectDetailMyWorksBottomSheetFragment.dispatchArtifactShare(
    card: MyWorksAction.OpenArtifact,
    fragment: ProjectDetailMyWorksBottomSheetFragment,
) {
    val shareAction = TheRouter.get(ArtifactNavigator::class.java)
        ?.resolveArtifact(card.artifactRequest)
        ?.let { result -> (result as? ArtifactResult.Success)?.actionFacts?.shareAction }
    when (shareAction) {
        is ArtifactShareAction.Material -> fragment.dispatchMaterialSheet(shareAction.material)
        is ArtifactShareAction.ProjectFile -> fragment.dispatchProjectFileSheet(shareAction.projectFile)
        // Null covers a missing navigator, a null resolution, a non-Success result, or a Success
        // without a share action.
        null -> fragment.showMessage(ResourceIds.actionFailed)
    }
}

/**
 * Hands the action facts to block only after a successful resolution, leaving their use to the
 * caller.
 */
internal suspend fun ProjectDetailMyWorksBottomSheetFragment.openResolvedArtifact(
    card: MyWorksAction.OpenArtifact,
    block: suspend (ArtifactDetailHydrationActionFacts) -> Unit,
) {
    val result = TheRouter.get(ArtifactNavigator::class.java)
        ?.resolveArtifact(card.artifactRequest)
    // A missing navigator leaves result null, which also fails this check, so both cases show the
    // same message.
    if (result !is ArtifactResult.Success) {
        showMessage(ResourceIds.actionFailed)
        return
    }
    block(result.actionFacts)
}
