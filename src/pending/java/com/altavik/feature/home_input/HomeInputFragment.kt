package com.altavik.feature.home_input

import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cybetor.core.models.add_resource.ResourceQuickSkillEntry
import com.cybetor.core.models.template_selector.TemplateSelectorConfig
import com.cybetor.core.models.template_selector.TemplateSelectorScene
import com.altavik.shared.input.AltavikInputCallbacks
import databinding.FragmentHomeInputFragmentBinding
import domain.AgentContext
import domain.VoiceReleaseMode
import kotlinx.coroutines.launch
import templates.TemplateSelectorRepository
import templates.TemplateSelectorResult
import voice.VoiceInputRuntimeSession

/**
 * HomeInputFragment handles the Home page input bar and template selection.
 */
class HomeInputFragment : Fragment() {

    /**
     * Scoped to this fragment, so it outlives view recreation while the fragment itself stays
     * alive.
     */
    private val viewModel: HomeInputViewModel by viewModels()

    private var binding: FragmentHomeInputFragmentBinding? = null

    private fun createInputCallbacks() = AltavikInputCallbacks(
        ::onVoiceHoldReleased,
        ::onVoiceHoldCanceled,
        ::onInputFocusRequested,
        viewModel::onExpandVisibilityChanged,
        viewModel::canSendInputState,
        ::sendHomeInput,
        ::onInputSegmentsChanged,
    )

    private fun observeAgentContext() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops below STARTED and restarts on the next start, so every restart
            // reapplies the hint, features, template selector and quick skills from the current
            // context.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.agentContext.collect { context ->
                    updateInputHint(context.inputHint)
                    updateFeatures(context.features)
                    refreshTemplateSelector(context)
                    refreshQuickSkills(context)
                }
            }
        }
    }

    private fun observeTemplatePreviews(
        repository: TemplateSelectorRepository,
        context: AgentContext,
        scene: TemplateSelectorScene,
        requestKey: String,
    ) {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                repository.observePreviews(
                    TemplateSelectorConfig(
                        templateSelectorId(context, scene),
                        scene,
                        params = mapOf(
                            "from" to "home_input",
                            "scene" to scene.wireValue,
                            "agent_id" to (context.agentId ?: ""),
                            "skill_id" to (context.skillId ?: ""),
                        ),
                    ),
                ).collect { result ->
                    // Results of a request that is no longer pending are ignored.
                    if (requestKey !in pendingTemplateRequests) {
                        return@collect
                    }
                    when (result) {
                        is TemplateSelectorResult.Success -> {
                            loadedTemplateRequests.add(requestKey)
                            // The cache is keyed by scene, not request key, so a later success for
                            // the same scene replaces earlier previews.
                            templatePreviewCache[scene.wireValue] = result.previews
                            viewModel.showTemplatePreviews(
                                scene.wireValue,
                                result.previews.map { preview -> toTemplateItem(preview, scene) },
                            )
                        }
                        is TemplateSelectorResult.Failure -> {
                            // Failure drops the loaded flag, cached previews and shown previews
                            // together, so no stale previews stay visible.
                            loadedTemplateRequests.remove(requestKey)
                            templatePreviewCache.remove(scene.wireValue)
                            viewModel.clearTemplatePreviews(scene.wireValue)
                        }
                    }
                }
            } finally {
                // Runs on completion, failure or cancellation with the view lifecycle, so the same
                // key can be requested again later.
                pendingTemplateRequests.remove(requestKey)
            }
        }
    }

    /** Entries without an order (0) go last; equal orders are sorted by title. */
    private fun sortQuickSkills(
        entries: List<Pair<ResourceQuickSkillEntry, Int>>,
    ): List<Pair<ResourceQuickSkillEntry, Int>> =
        entries.sortedWith(
            compareBy<Pair<ResourceQuickSkillEntry, Int>> { (_, order) ->
                if (order == 0) Int.MAX_VALUE else order
            }.thenBy { it.first.title },
        )

    private fun observeVoiceState(session: VoiceInputRuntimeSession) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Two child coroutines let state and results collect concurrently; both end only when
            // the view lifecycle scope is cancelled, not on stop.
            launch {
                session.state.collect { runtimeState ->
                    handleVoiceRuntimeState(runtimeState)
                }
            }
            launch {
                session.resultFlow.collect { result ->
                    if (!result.text.isBlank()) {
                        showVoiceTranscript(result)
                    }
                    if (result.isFinal) {
                        when (voiceReleaseMode) {
                            VoiceReleaseMode.SEND -> {
                                // A blank final result is never sent; it only updates the input
                                // state.
                                if (result.text.isBlank()) {
                                    applyInputState(viewModel.transcribedInputState(result.text))
                                } else {
                                    // The draft is read now, before the post runs, so the send
                                    // uses the input as it was when the final result arrived.
                                    val draft = currentSendDraft()
                                    binding?.inputContainer?.post {
                                        // The view may be destroyed before the posted block runs.
                                        if (binding != null) {
                                            sendVoiceText(draft, result.text)
                                        }
                                    }
                                }
                            }
                            VoiceReleaseMode.TRANSCRIBE,
                            VoiceReleaseMode.AUTO_TRANSCRIBE -> {
                                applyInputState(viewModel.transcribedInputState(result.text))
                            }
                            // A cancelled hold discards the final text.
                            VoiceReleaseMode.CANCEL -> Unit
                        }
                    } else {
                        viewModel.updateVoicePartialText(result.text)
                    }
                    // Runs for every result, partial or final, so the container re-measures after
                    // the text changes.
                    binding?.inputContainer?.post {
                        binding?.inputContainer?.requestLayout()
                    }
                }
            }
        }
    }
}
