/*
 * Shows a bottom sheet that loads one session's share settings, lists share targets, and lets the
 * user change privacy status and the playback switch. onCreate reads the arguments and dismisses
 * when the session id is blank. createContent inflates the view, shows the loader, tracks the view
 * once and calls loadSession, whose result goes to renderContent. renderContent swaps the loader
 * for content, rebuilds the target rows and binds the controls. Control clicks call saveSession,
 * which re-renders from the server's reply or from the earlier config. The nullable binding field
 * is shared by all view code and is cleared in onDestroyView.
 */
package com.altavik.shared.share.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.bottomsheet.SkyBottomSheetLayout as BottomSheetContainer
import app.common.ids.ResourceIds
import databinding.ShareSheetBinding
import sharebinding.ShareTargetItemBinding
import app.env.EnvironmentResolver
import app.share2.ShareHandlerFactory
import launcher.ShareLauncher
import app.landemex.LogRegistry as AppLogger
import app.share.ShareRepository
import share.ShareDimenRes
import share.ShareDrawableRes
import share.ShareTracker
import app.share3.ShareHiltFragment
import sheet.ShareStatusPicker
import app.share.ShareTarget
import app.share.ShareTargetProvider
import app.share.ShareTitleFormatter
import targets.ShareUrls
import com.altavik.shared.share.data.model.SessionShareConfigDto
import com.altavik.shared.share.data.model.SessionShareUpdateRequest
import com.altavik.shared.share.data.model.ShareStatus
import javax.inject.Inject
import kotlinx.coroutines.launch

class ShareBottomSheetFragment : ShareHiltFragment() {
    @Inject lateinit var repository: ShareRepository
    @Inject lateinit var environmentResolver: EnvironmentResolver

    /**
     * Set in createContent and cleared in onDestroyView; every helper that touches views returns
     * early while it is null.
     */
    private var binding: ShareSheetBinding? = null
    private var sessionId: String = ""
    private var shareTitle: String = ""
    private var skillId: String = ""
    private var sessionConfig: SessionShareConfigDto? = null
    /**
     * Built on first use by populateTargets, then reused for every re-render.
     */
    private val shareTargets by lazy { ShareTargetProvider.targets() }
    /**
     * Read from the application label on each access, so it needs an attached context.
     */
    private val appName: String
        get() = requireContext().applicationInfo.loadLabel(requireContext().packageManager).toString()
    /**
     * Keeps trackView to one call per fragment instance, even when createContent runs again for a
     * recreated view.
     */
    private var viewTracked = false

    companion object {
        /**
         * The bundle keys here must match the ones read back in onCreate.
         */
        fun newInstance(sessionId: String, skillId: String, shareTitle: String): ShareBottomSheetFragment {
            return ShareBottomSheetFragment().apply {
                arguments = bundleOf(
                    "session_id" to sessionId,
                    "skill_id" to skillId,
                    "share_title" to shareTitle,
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // orEmpty turns a missing key into "", so the blank check below also covers absent
        // arguments.
        sessionId = requireArguments().getString("session_id").orEmpty()
        skillId = requireArguments().getString("skill_id").orEmpty()
        shareTitle = requireArguments().getString("share_title").orEmpty()
        if (sessionId.isBlank()) {
            dismissAllowingStateLoss()
        }
    }

    override fun configureContainer(container: BottomSheetContainer) {
        container.title = getString(ResourceIds.share_sheet_title)
        container.showClose = true
        container.showBack = false
    }

    override fun createContent(
        inflater: LayoutInflater,
        container: BottomSheetContainer,
        savedInstanceState: Bundle?
    ): View {
        val binding = ShareSheetBinding.inflate(inflater, container, false)
        this.binding = binding
        // The loader stays up until loadSession's coroutine succeeds or fails.
        showLoading()
        if (!viewTracked) {
            viewTracked = true
            ShareTracker.trackView(skillId, sessionId)
        }
        loadSession()
        return binding.root
    }

    private fun loadSession() {
        lifecycleScope.launch {
            repository.getSessionShare(sessionId)
                .onSuccess { config ->
                    sessionConfig = config
                    renderContent(config)
                }
                .onFailure { error ->
                    // Only build and dispatch the message when logging is on and sinks are registered
                    val logger = AppLogger
                    if ((logger.isEnabled() || AppLogger.forceEnabled) && logger.sinks().isNotEmpty()) {
                        val message = "event=load_session_share_failed sessionId=$sessionId error=${error.message}"
                        for (sink in logger.sinks()) {
                            sink.w("ShareBottomSheet", message, null)
                        }
                    }
                    // Without a config there is nothing to show, so failure ends the sheet after
                    // the toast.
                    Toast.makeText(requireContext(), ResourceIds.share_unavailable, Toast.LENGTH_SHORT).show()
                    dismissAllowingStateLoss()
                }
        }
    }

    private fun showLoading() {
        val binding = binding ?: return
        binding.shareLoading.isVisible = true
        binding.shareContent.isVisible = false
    }

    private fun renderContent(config: SessionShareConfigDto) {
        val binding = binding ?: return
        binding.shareLoading.isVisible = false
        // Also hides the saving indicator, because renderContent is how both save outcomes finish.
        binding.shareSaving.isVisible = false
        binding.shareContent.isVisible = true

        populateTargets(binding, config)
        bindSharePanel(binding, config)
    }

    private fun populateTargets(
        binding: ShareSheetBinding,
        config: SessionShareConfigDto
    ) {
        // Rows are rebuilt on every render, such as after a save; clearing first prevents
        // duplicate targets.
        binding.targetsContainer.removeAllViews()
        shareTargets.items.forEach { target ->
            val targetBinding = ShareTargetItemBinding.inflate(layoutInflater, binding.targetsContainer, false)
            targetBinding.icon.setImageResource(target.iconRes)
            targetBinding.label.setText(target.labelRes)
            // The listener captures the config of this render, so a later save's result applies
            // only after the next render.
            targetBinding.root.setOnClickListener { shareToTarget(target, config) }
            binding.targetsContainer.addView(targetBinding.root)
        }
    }

    private fun bindSharePanel(
        binding: ShareSheetBinding,
        config: SessionShareConfigDto
    ) {
        // The label depends on isReadable, not on openStatus.
        binding.statusText.text =
            if (config.isReadable) getString(ResourceIds.share_status_readable) else getString(ResourceIds.share_status_unreadable)
        applyEnabledStyle(binding, config.playbackEnabled)

        // The picker starts on the current status; tracking and saving happen only when the user
        // picks a different one. Private is tracked as "self" and any other status as "public".
        binding.privacyRow.setOnClickListener {
            ShareStatusPicker.pick(
                fragment = this,
                selected = ShareStatus.fromValue(config.openStatus),
                onSelected = { newStatus ->
                    if (ShareStatus.fromValue(config.openStatus) != newStatus) {
                        ShareTracker.trackStatusChange(skillId, sessionId, if (newStatus == ShareStatus.Private) "self" else "public")
                        saveSession(config, newStatus, config.playbackEnabled)
                    }
                },
            )
        }
        // The switch button and its row act the same: flip the playbackEnabled value of the
        // rendered config and keep its open status.
        binding.switchButton.setOnClickListener {
            val nextEnabled = !config.playbackEnabled
            ShareTracker.trackSwitchToggle(skillId, sessionId, nextEnabled)
            saveSession(config, ShareStatus.fromValue(config.openStatus), nextEnabled)
        }
        binding.switchRow.setOnClickListener {
            val nextEnabled = !config.playbackEnabled
            ShareTracker.trackSwitchToggle(skillId, sessionId, nextEnabled)
            saveSession(config, ShareStatus.fromValue(config.openStatus), nextEnabled)
        }
    }

    /**
     * Enabled shows the "on" drawables and moves the thumb to END with marginEnd set to the thumb
     * margin. Disabled mirrors this: START with marginStart set to the margin.
     */
    private fun applyEnabledStyle(binding: ShareSheetBinding, enabled: Boolean) {
        binding.switchRow.setBackgroundResource(
            if (enabled) ShareDrawableRes.share_switch_track_on else ShareDrawableRes.share_switch_track_off
        )
        binding.switchThumb.setBackgroundResource(
            if (enabled) ShareDrawableRes.share_switch_thumb_on else ShareDrawableRes.share_switch_thumb_off
        )

        val thumbMargin = resources.getDimensionPixelSize(ShareDimenRes.share_switch_thumb_margin)
        // The cast needs the thumb's parent to be a FrameLayout; any other parent throws
        // ClassCastException.
        val params = binding.switchThumb.layoutParams as FrameLayout.LayoutParams
        params.gravity = (if (enabled) Gravity.END else Gravity.START) or Gravity.CENTER_VERTICAL
        params.marginStart = if (enabled) 0 else thumbMargin
        params.marginEnd = if (enabled) thumbMargin else 0
        // Setting layoutParams again makes the view request a new layout, so the new gravity and
        // margins take effect.
        binding.switchThumb.layoutParams = params
    }

    private fun shareToTarget(target: ShareTarget, config: SessionShareConfigDto) {
        ShareTracker.trackTargetClick(skillId, sessionId, target.key)
        // The config builds the final URL from the environment base URL; a null result becomes ""
        // and is rejected below.
        val shareUrl = config.buildShareUrl(buildShareUrl()).orEmpty()
        // No usable URL means a toast and the sheet stays open.
        if (shareUrl.isBlank()) {
            Toast.makeText(requireContext(), ResourceIds.share_unavailable, Toast.LENGTH_SHORT).show()
            return
        }
        val handled = ShareLauncher.share(
            handler = ShareHandlerFactory.create(requireActivity()),
            target = target,
            url = shareUrl,
            subject = ShareTitleFormatter.formatTitle(shareTitle, appName),
            chooserTitle = getString(ResourceIds.share_chooser_title),
        )
        // The sheet closes only when the launcher reports the share was handled; otherwise the
        // user can pick another target.
        if (handled) {
            dismissAllowingStateLoss()
        }
    }

    private fun saveSession(
        config: SessionShareConfigDto,
        openStatus: ShareStatus,
        openEnabled: Boolean
    ) {
        // With no view there is nothing to update, so no request is sent.
        val binding = binding ?: return
        // renderContent hides this again on both success and failure.
        binding.shareSaving.isVisible = true
        // Scoped to the view lifecycle, so the request's callbacks are cancelled once the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            repository.putSessionShare(
                config.sessionId.ifBlank { sessionId },
                SessionShareUpdateRequest(openStatus = openStatus.value, playbackEnabled = openEnabled),
            )
                .onSuccess { updated ->
                    sessionConfig = updated
                    // Re-rendering from the reply refreshes the listeners, so the next toggle
                    // flips the saved value.
                    renderContent(updated)
                    Toast.makeText(requireContext(), ResourceIds.share_save_success, Toast.LENGTH_SHORT).show()
                }
                .onFailure { error ->
                    val logger = AppLogger
                    if ((logger.isEnabled() || AppLogger.forceEnabled) && logger.sinks().isNotEmpty()) {
                        val message = "event=save_session_share_failed sessionId=$sessionId error=${error.message}"
                        for (sink in logger.sinks()) {
                            sink.w("ShareBottomSheet", message, null)
                        }
                    }
                    // Re-renders with the config from before the attempt, putting the controls
                    // back to their earlier state.
                    renderContent(config)
                    Toast.makeText(requireContext(), ResourceIds.share_save_failed, Toast.LENGTH_SHORT).show()
                }
        }
    }

    /**
     * The base URL is always asked for with isReadable true; only the environment varies.
     */
    private fun buildShareUrl(): String = ShareUrls.build(
        isReadable = true,
        environment = environmentResolver.env,
    )

    override fun onDestroyView() {
        // Cleared before super so that late callbacks find no binding and skip their view work.
        binding = null
        super.onDestroyView()
    }
}
