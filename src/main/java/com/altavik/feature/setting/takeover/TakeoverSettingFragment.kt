/*
 * Shows a screen of takeover option groups loaded by TakeoverViewModel, where the user picks
 * options and saves them. onViewCreated wires click handlers, starts collecting the view model's
 * state and one-off save events while the view is at least STARTED, and then requests the
 * settings. Each state emission rebuilds the whole content list, with one card per group and one
 * option row per option. Picking an option goes back through updateOption and returns as a new
 * state. A save result shows a toast, and a successful save also closes the activity.
 */
package com.altavik.feature.setting.takeover

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import theme.ColorRes
import com.altavik.feature.setting.takeover.TakeoverViewModel.SaveResult
import com.altavik.feature.setting.takeover.TakeoverViewModel.UiState
import dagger.hilt.android.AndroidEntryPoint
import app.ui.binding3.DetailCardBinding
import app.ui.binding3.LoadingBinding
import app.settings2.DialogStyles
import insets.EdgeToEdgeUtils
import kotlinx.coroutines.launch
import app.common.ids.ResourceIds
import app.takeover.AutoTakeGroupKind
import app.takeover.TakeoverOptionView
import app.takeover.TakeoverSettingGroup
import app.ui.view.showTextToast
import app.ui.view.showToast

@AndroidEntryPoint
class TakeoverSettingFragment : Hilt_TakeoverSettingFragment() {
    private var binding: LoadingBinding? = null
    /**
     * Throws if called outside the view's lifetime, that is before onCreateView or after
     * onDestroyView has cleared the field.
     */
    private fun getBinding() = binding!!

    private val viewModel: TakeoverViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LoadingBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        // Dropping the reference lets the destroyed view hierarchy be released, and any later
        // getBinding call fails fast instead of touching stale views.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        EdgeToEdgeUtils.applyEdgeToEdge(getBinding().root)
        EdgeToEdgeUtils.applyContentInsets(getBinding().contentLayout)
        getBinding().iconImage.setOnClickListener { requireActivity().finish() }
        // The title text acts as the save button, and renderState enables it only while
        // state.canSave is true.
        getBinding().titleText.setOnClickListener { viewModel.save() }
        // The label text acts as a retry action, and renderStateMessage shows it only for an empty
        // or error state.
        getBinding().labelText.setOnClickListener { viewModel.loadIfNotLoading() }
        collectState()
        collectEffects()
        // Both collectors are launched before the load is requested, and they run only while the
        // view lifecycle is at least STARTED.
        viewModel.loadTakeoverSettings()
    }

    private fun collectEffects() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Events carry one-off save outcomes, kept apart from state so a toast or finish
                // is handled once per result.
                viewModel.events.collect { result ->
                    when (result) {
                        SaveResult.SaveRequestMissing -> requireContext().showToast(ResourceIds.saveRequestMissing)
                        SaveResult.SaveSuccess -> {
                            requireContext().showToast(ResourceIds.takeoverSaveSuccess, showIcon = true)
                            requireActivity().finish()
                        }

                        is SaveResult.SaveFailure -> requireContext().showTextToast(result.message?.takeIf { it.isNotBlank() }
                            ?: getString(ResourceIds.saveFailedDefault))
                    }
                }
            }
        }
    }

    private fun collectState() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect(::renderState)
            }
        }
    }

    private fun renderState(state: UiState) {
        getBinding().loadingView.isVisible = state.loading
        getBinding().scrollView.isVisible = state.idle
        // This bar is hidden whenever there is neither an empty result nor an error, which also
        // hides labelText without resetting it below.
        getBinding().actionLayout.isVisible = state.empty || state.errorMessage != null
        getBinding().titleText.isEnabled = state.canSave
        getBinding().titleText.setTextColor(
            requireContext().getColor(if (state.canSave) ColorRes.enabledText else ColorRes.disabledText)
        )
        renderStateMessage(state)
        renderGroups(state.groups)
    }

    private fun renderStateMessage(state: UiState) {
        // When the state is neither empty nor an error, buttonText and labelText are left
        // unchanged, because their container is already hidden by renderState.
        when {
            state.empty -> {
                getBinding().buttonText.setText(ResourceIds.takeoverEmpty)
                getBinding().labelText.isVisible = true
            }
            state.errorMessage != null -> {
                getBinding().buttonText.text = state.errorMessage.takeIf { it.isNotBlank() }
                    ?: getString(ResourceIds.loadFailedDefault)
                getBinding().labelText.isVisible = true
            }
            else -> Unit
        }
    }

    private fun renderGroups(groups: List<TakeoverSettingGroup>) {
        // Clearing first makes each emission a full rebuild; without it, cards would pile up on
        // every state change.
        getBinding().contentLayout.removeAllViews()
        groups.forEach { group ->
            getBinding().contentLayout.addView(createGroupView(group))
        }
    }

    private fun createGroupView(group: TakeoverSettingGroup): View {
        val groupBinding = DetailCardBinding.inflate(layoutInflater, getBinding().contentLayout, false)
        // A blank group title falls back to the localized label for the group's kind.
        groupBinding.nameText.text = group.title.ifBlank { getKindLabel(group.kind) }
        bindGroupPreview(groupBinding, group)
        // A row is marked selected when its optionId equals this id. For example, with options a,
        // b and c and b selected, only b is marked, and c at index 2 gets isLast.
        val selectedOptionId = group.selectedOption?.optionId
        group.options.forEachIndexed { index, option ->
            groupBinding.bodyLayout.addView(
                TakeoverOptionView(requireContext()).apply {
                    bind(
                        text = option.text.orEmpty(),
                        selected = option.optionId == selectedOptionId,
                        isLast = index == group.options.lastIndex
                    ) {
                        // The click passes the group kind and the chosen option to the view model,
                        // and the redraw comes from the next state.
                        viewModel.updateOption(group.kind, option)
                    }
                }
            )
        }
        return groupBinding.root.apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Each card gets the same top margin, which spaces the cards apart in the vertical
                // content layout.
                topMargin = resources.getDimensionPixelSize(DialogStyles.takeoverGroupSpacing)
            }
        }
    }

    // Shows the preview matching the group's kind and mirrors the group title into it
    private fun bindGroupPreview(
        groupBinding: DetailCardBinding,
        group: TakeoverSettingGroup
    ) {
        // This reads nameText after createGroupView has set it, so the preview shows either the
        // title or the kind label; the call must stay after that assignment.
        val previewText = groupBinding.nameText.text
        // For example, PPT_OUTLINE hides mediaFrame and shows only menuLayout, while ADD_MORE
        // shows mediaFrame plus headerLayout.
        groupBinding.mediaFrame.isVisible = group.kind != AutoTakeGroupKind.PPT_OUTLINE
        groupBinding.headerLayout.isVisible = group.kind == AutoTakeGroupKind.ADD_MORE
        groupBinding.tagsLayout.isVisible = group.kind == AutoTakeGroupKind.TODO_LIST
        groupBinding.menuLayout.isVisible = group.kind == AutoTakeGroupKind.PPT_OUTLINE
        when (group.kind) {
            AutoTakeGroupKind.ADD_MORE -> groupBinding.dateText.text = previewText
            AutoTakeGroupKind.TODO_LIST -> groupBinding.statusText.text = previewText
            AutoTakeGroupKind.PPT_OUTLINE -> groupBinding.countText.text = previewText
        }
    }

    private fun getKindLabel(kind: AutoTakeGroupKind): String {
        // Because this when is used as an expression, it must cover every kind, so a new kind
        // needs a label here.
        val nameRes = when (kind) {
            AutoTakeGroupKind.ADD_MORE -> ResourceIds.takeoverKindAddMore
            AutoTakeGroupKind.TODO_LIST -> ResourceIds.takeoverKindTodoList
            AutoTakeGroupKind.PPT_OUTLINE -> ResourceIds.takeoverKindPptOutline
        }
        return getString(nameRes)
    }
}
