/*
 * Bottom sheet that asks the user to confirm a project migration, with an optional checkbox to
 * also migrate the website. It shares the activity-scoped ProjectChatViewModel with its host,
 * sending checkbox changes, start taps and dismissals to it. While started, it redraws from the
 * view model's migration state. When the view model no longer marks the confirmation visible, the
 * sheet dismisses itself. The view binding exists only from createContent until onDestroyView.
 */
package com.altavik.feature.project_detail.chatv2.migration

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.bottomsheet.SkyBottomSheetLayout
import app.res.LayoutIds
import res.ThemeIds
import app.ui.binding8.ScrollFormBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment
import com.altavik.feature.project_detail.chatv2.ProjectChatViewModel
import kotlinx.coroutines.launch
import migration.MigrationText

class ProjectMigrationBottomSheetFragment : SkyBottomSheetDialogFragment() {

    /**
     * Activity scope lets the host and this sheet read and change the same migration state, and
     * the state outlives the sheet.
     */
    private val viewModel by activityViewModels<ProjectChatViewModel>()

    /**
     * Set in createContent and cleared in onDestroyView, so the fragment holds no view after its
     * view is destroyed.
     */
    private var binding: ScrollFormBinding? = null

    override fun getTheme(): Int = ThemeIds.bottomSheet

    override fun configureContainer(container: SkyBottomSheetLayout) {
        container.setTitle(MigrationText.Title.text(requireContext()))
        container.setShowClose(true)
        container.setContentHorizontalPadding(
            resources.getDimensionPixelSize(LayoutIds.contentHorizontalPadding),
        )
        container.setTitleBarSize(
            resources.getDimensionPixelSize(LayoutIds.titleBarWidth),
            resources.getDimensionPixelSize(LayoutIds.titleBarHeight),
        )
    }

    /**
     * Close taps do nothing while a start is in progress. Otherwise the confirmation is cleared in
     * the view model before the base close runs.
     */
    override fun onCloseClicked() {
        if (viewModel.uiState().value.migration.isStarting) return
        viewModel.dismissMigrationConfirmation()
        super.onCloseClicked()
    }

    override fun createContent(
        inflater: LayoutInflater,
        container: SkyBottomSheetLayout,
        savedInstanceState: Bundle?,
    ): View {
        // Stored so onViewCreated can bind text and listeners to the same views.
        val itemBinding = ScrollFormBinding.inflate(inflater, container, false)
        binding = itemBinding
        return itemBinding.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // A dismissal caused by a configuration change leaves the confirmation in the view model,
        // so it can come back after recreation. Any other dismissal, such as back or swipe, clears
        // it.
        if (activity?.isChangingConfigurations != true) {
            viewModel.dismissMigrationConfirmation()
        }
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        (dialog as? BottomSheetDialog)?.behavior?.apply {
            isFitToContents = true
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // createContent runs before this and sets the binding; a missing binding fails here at
        // once.
        val itemBinding = requireNotNull(binding)
        itemBinding.subtitleView.text = MigrationText.Description.text(requireContext())
        itemBinding.actionView.text = MigrationText.WebsiteTitle.text(requireContext())
        itemBinding.footerView.text = MigrationText.WebsiteDescription.text(requireContext())

        // Reuses the website title, so accessibility services announce what the checkbox controls.
        itemBinding.checkBox.contentDescription = itemBinding.actionView.text
        itemBinding.titleView.text = MigrationText.Start.text(requireContext())

        // This also fires when the collector below sets isChecked to a different value; the view
        // model then gets back the value it already holds.
        itemBinding.checkBox.setOnCheckedChangeListener { _, checked ->
            viewModel.setMigrateWebsite(checked)
        }
        // Tapping anywhere on the card toggles the checkbox, which reaches the view model through
        // the listener above.
        itemBinding.websiteCard.setOnClickListener {
            itemBinding.checkBox.toggle()
        }
        itemBinding.titleView.setOnClickListener {
            viewModel.startMigration()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view stops and restarts on each start, so the views are
            // refreshed whenever the sheet becomes visible again.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState().collect { state ->
                    val showState = state.migration
                    // A hidden confirmation closes the sheet, and the rest of the binding is
                    // skipped.
                    if (!showState.confirmationVisible) {
                        dismiss()
                        return@collect
                    }
                    itemBinding.websiteCard.visibility =
                        if (showState.hasWebsiteArtifact) View.VISIBLE else View.GONE
                    itemBinding.checkBox.isChecked = showState.migrateWebsite
                    // While starting, every input is disabled and the start button is drawn at
                    // half opacity.
                    itemBinding.checkBox.isEnabled = !showState.isStarting
                    itemBinding.websiteCard.isEnabled = !showState.isStarting
                    itemBinding.titleView.isEnabled = !showState.isStarting
                    itemBinding.titleView.alpha = if (showState.isStarting) 0.5f else 1f
                    // The sheet cannot be dismissed while the migration is starting
                    isCancelable = !showState.isStarting
                }
            }
        }
    }

    companion object
}
