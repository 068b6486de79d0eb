/*
 * Shows a bottom sheet for publishing, updating or unpublishing an artifact as a website, copying
 * its URL, choosing link or self-only access, and toggling the watermark. The caller opens it with
 * show, which packs an ArtifactWebsitePublishDisplay into fragment arguments, or pushes the new
 * display into the sheet if one is already added. sendExternalUpdate later replaces the display
 * only when its render token matches. Every state change ends in bindViews, which recomputes all
 * visibility, text and click listeners from the current display. User actions never edit the
 * display; they go out as action strings in a fragment result carrying the token, and the sheet
 * shows a change only once a new display arrives.
 */
package com.altavik.shared.artifact.internal

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment
import com.altavik.shared.artifact.internal.website.BadgeVisibility
import com.altavik.shared.artifact.internal.website.ShareScope
import app.artifact.binding.DetailPanelBinding
import app.landemex.LogRegistry
import app.artifact6.ArtifactWebsitePublishDisplay
import app.publish.website.PublishState
import artifact.family.ArtifactFamilyRenderToken
import app.artifact.ArtifactDimenIds
import app.artifact.ArtifactIconIds
import app.bottomsheet.SkyBottomSheetLayout
import artifact.preview.ArtifactFeedbackStore
import app.common.ids.ResourceIds
import app.ui.view.showToast as showViewToast

/**
 * Holds the last display, render token and permission-menu state between binds. onDestroyView
 * clears all four, so a recreated view starts from the arguments with the menu closed.
 */
class ArtifactWebsitePublishInfoBottomSheet : SkyBottomSheetDialogFragment() {

    private var binding: DetailPanelBinding? = null
    /**
     * Null until createContent runs; bindViews and copyUrl rebuild a display from the arguments
     * whenever it is null.
     */
    private var display: ArtifactWebsitePublishDisplay? = null
    /**
     * Scopes external updates and is attached to every result; it may stay null when no token was
     * supplied.
     */
    private var token: ArtifactFamilyRenderToken? = null
    /**
     * Whether the permission dropdown is expanded; the dropdown only shows while the display is
     * also ready.
     */
    private var permissionMenuOpen: Boolean = false

    /**
     * Insets are applied only when the caller has set fullHeight.
     */
    override fun shouldApplyInsets(): Boolean = fullHeight

    /**
     * Removes the container's title, close button, title bar size and horizontal padding, so the
     * panel's own back button and layout fill the sheet.
     */
    override fun configureContainer(container: SkyBottomSheetLayout) {
        container.title = ""
        container.showClose = false
        container.contentHorizontalPadding = 0
        container.setTitleBarSize(0, 0)
    }

    override fun createContent(
        inflater: LayoutInflater,
        container: SkyBottomSheetLayout,
        savedInstanceState: Bundle?,
    ): View {
        val panelBinding = DetailPanelBinding.inflate(inflater, container, false)
        binding = panelBinding
        // The display always restarts from the arguments here, since onDestroyView clears the
        // field.
        display = readDisplayFromArguments()
        // A token that is already set is kept; otherwise it is read back from the arguments, where
        // show and setDisplay store it.
        token = token ?: arguments?.let(ArtifactFeedbackStore::readToken)
        bindViews(panelBinding)
        // Each new view sends a refresh action, so the listener hears about every view creation,
        // including recreation.
        sendResult("refresh")
        return panelBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        display = null
        token = null
        permissionMenuOpen = false
    }

    /**
     * Used by show when the sheet is already added. It replaces display and token without any
     * token check and stores a non-null token in the arguments for a later createContent. A null
     * token clears the field but leaves any stored argument token in place.
     */
    private fun setDisplay(
        display: ArtifactWebsitePublishDisplay,
        token: ArtifactFamilyRenderToken?,
    ) {
        this.display = display
        this.token = token
        arguments?.let { bundle ->
            if (token != null) {
                ArtifactFeedbackStore.writeToken(bundle, token)
            }
        }
        binding?.let { bindViews(it) }
    }

    fun updateFromExternal(
        display: ArtifactWebsitePublishDisplay,
        token: ArtifactFamilyRenderToken?,
    ) {
        // Falls back to the argument token when the field is null. Example: with no token on
        // either side, null equals null and the update is accepted. A sheet opened with token A
        // ignores updates carrying token B or null.
        val currentToken = this.token ?: arguments?.let(ArtifactFeedbackStore::readToken)
        // Updates for a different render token are ignored.
        if (token != currentToken) {
            return
        }
        // The log message is built only when logging is on and at least one logger is registered.
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message = "event=update_display ${describeDisplay(display)}"
            LogRegistry.loggers().forEach { logger ->
                logger.d("artifact.website.publish", message, null)
            }
        }
        this.display = display
        // The accepted token equals currentToken, so this assignment only fills the field when the
        // token came from the arguments.
        this.token = currentToken
        binding?.let { bindViews(it) }
    }

    /**
     * Rebinds everything from scratch on each call, click listeners included. Each listener
     * therefore captures the display of the latest bind.
     */
    private fun bindViews(binding: DetailPanelBinding) {
        val current = display ?: readDisplayFromArguments()
        val remoteResolved = current.remoteResolved
        // displayReady needs both a finished load and a resolved remote state. It gates URL
        // editing, the permission menu, the watermark toggle and both action buttons.
        val displayReady = !current.loading && remoteResolved
        // displayUrl wins, and publishedUrl is used only when it is blank; copyUrl applies the
        // same rule.
        val displayUrl = current.displayUrl.ifBlank { current.publishedUrl }
        val hasDisplayUrl = !current.loading && displayUrl.isNotBlank()
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val message =
                "event=render displayUrl=${stripUrlSuffix(displayUrl)} hasDisplayUrl=$hasDisplayUrl ${describeDisplay(current)}"
            LogRegistry.loggers().forEach { logger ->
                logger.d("artifact.website.publish", message, null)
            }
        }
        binding.viewsText.setText(
            if (current.mode == PublishState.Published) {
                ResourceIds.publishedTitle
            } else {
                ResourceIds.publishTitle
            },
        )
        binding.artifactWebsitePublishInfoUrl.text = if (hasDisplayUrl) {
            displayUrl
        } else {
            ""
        }
        // Example: loading false, remoteResolved false and a non-blank publishedUrl give
        // hasDisplayUrl true and displayReady false. The loader is then gone, the URL and copy
        // button show, and the edit button stays hidden. The loader shows only while loading, or
        // when neither flag is true.
        binding.artifactWebsitePublishInfoUrlLoading.visibility = if (current.loading || !displayReady && !hasDisplayUrl) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.artifactWebsitePublishInfoUrl.visibility = if (displayReady || hasDisplayUrl) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.artifactWebsitePublishInfoCopy.visibility = if (hasDisplayUrl) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.artifactWebsitePublishInfoEditUrl.visibility = if (displayReady) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.backButton.setOnClickListener {
            dismiss()
        }
        binding.artifactWebsitePublishInfoCopy.setOnClickListener {
            copyUrl(binding)
        }
        binding.artifactWebsitePublishInfoEditUrl.setOnClickListener {
            sendResult("edit_url")
        }
        bindPermissionSection(binding, current, displayReady)
        // A blank app name string falls back to a fixed name before it is formatted into the
        // watermark label.
        val appName = getString(ResourceIds.appName).ifBlank { "Nimbus" }
        binding.footerText.text = getString(ResourceIds.watermarkLabel, appName)
        // Only BadgeVisibility.Hidden counts as hidden; every other value gets the shown
        // background.
        val badgeHidden = current.hiddenWatermark == BadgeVisibility.Hidden
        binding.mediaFrame.setBackgroundResource(
            if (badgeHidden) {
                ArtifactIconIds.watermarkHiddenBackground
            } else {
                ArtifactIconIds.watermarkShownBackground
            },
        )
        // The toggle knob sits at the end when the watermark is hidden.
        (binding.dividerView.layoutParams as FrameLayout.LayoutParams).apply {
            gravity = if (badgeHidden) {
                Gravity.END or Gravity.CENTER_VERTICAL
            } else {
                Gravity.START or Gravity.CENTER_VERTICAL
            }
        }.also { binding.dividerView.layoutParams = it }
        // Taps while the display is not ready are ignored; the view itself stays clickable.
        binding.mediaFrame.setOnClickListener {
            if (displayReady) {
                sendResult("toggle_watermark")
            }
        }
        binding.artifactWebsitePublishInfoPublishedStatus.visibility = if (current.mode == PublishState.Published) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Published shows the status and unpublish only, Update shows both unpublish and submit,
        // and Publish shows submit only.
        binding.artifactWebsitePublishInfoUnpublish.visibility = if (
            current.mode == PublishState.Published ||
            current.mode == PublishState.Update
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The click handler below repeats this same condition, so a tap sends nothing while not
        // ready or already submitting.
        binding.artifactWebsitePublishInfoUnpublish.isEnabled = displayReady && !current.submitting
        binding.artifactWebsitePublishInfoUnpublish.setOnClickListener {
            if (displayReady && !current.submitting) {
                sendResult("unpublish")
                // The result is sent before dismiss() runs.
                dismiss()
            }
        }
        binding.artifactWebsitePublishInfoSubmit.visibility = if (
            current.mode == PublishState.Publish ||
            current.mode == PublishState.Update
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.artifactWebsitePublishInfoSubmit.isEnabled = displayReady && !current.submitting
        // Example: Update while submitting shows updating, and Update when idle shows update. Any
        // other mode shows publishing while submitting, else publish.
        binding.artifactWebsitePublishInfoSubmit.setText(
            when {
                current.submitting && current.mode == PublishState.Update -> ResourceIds.updating
                current.mode == PublishState.Update -> ResourceIds.update
                current.submitting -> ResourceIds.publishing
                else -> ResourceIds.publish
            },
        )
        binding.artifactWebsitePublishInfoSubmit.setOnClickListener {
            if (displayReady && !current.submitting) {
                sendResult("submit")
            }
        }
    }

    /**
     * Text, icon and check marks follow authStatus. The loader replaces the arrow until the
     * display is ready, and the dropdown and taller row height appear only when the menu is open
     * and the display is ready.
     */
    private fun bindPermissionSection(
        binding: DetailPanelBinding,
        display: ArtifactWebsitePublishDisplay,
        displayReady: Boolean,
    ) {
        binding.followersText.setText(
            when (display.authStatus) {
                ShareScope.Link -> ResourceIds.authLink
                ShareScope.Myself -> ResourceIds.authMyself
            },
        )
        binding.badgeImage.setImageResource(
            if (display.authStatus == ShareScope.Link) {
                ArtifactIconIds.authLinkIcon
            } else {
                ArtifactIconIds.authMyselfIcon
            },
        )
        binding.artifactWebsitePublishInfoPermissionLoading.visibility = if (displayReady) {
            View.GONE
        } else {
            View.VISIBLE
        }
        binding.artifactWebsitePublishInfoPermissionArrow.visibility = if (displayReady) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The arrow flips 180 degrees whenever the menu flag is set, even if the dropdown is
        // hidden because the display is not ready.
        binding.artifactWebsitePublishInfoPermissionArrow.rotation = if (permissionMenuOpen) 180f else 0f
        binding.artifactWebsitePublishInfoPermissionMenu.visibility = if (permissionMenuOpen && displayReady) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The row height is taken in pixels from dimension resources, and the params are
        // reassigned so the new height is applied.
        binding.badgeFrame.layoutParams = binding.badgeFrame.layoutParams.apply {
            height = resources.getDimensionPixelSize(
                if (permissionMenuOpen && displayReady) {
                    ArtifactDimenIds.permissionExpandedHeight
                } else {
                    ArtifactDimenIds.permissionCollapsedHeight
                },
            )
        }
        binding.artifactWebsitePublishInfoPermissionLinkCheck.visibility = if (display.authStatus == ShareScope.Link) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.artifactWebsitePublishInfoPermissionMyselfCheck.visibility = if (display.authStatus == ShareScope.Myself) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.followingLayout.setOnClickListener {
            if (!displayReady) {
                return@setOnClickListener
            }
            // The menu flag flips locally and a full rebind redraws the row; nothing is sent to
            // the listener.
            permissionMenuOpen = !permissionMenuOpen
            this.binding?.let { bindViews(it) }
        }
        // Both menu items pass the display captured at this bind to selectAuthStatus.
        binding.statsLayout.setOnClickListener {
            selectAuthStatus(display, ShareScope.Link)
        }
        binding.followersLayout.setOnClickListener {
            selectAuthStatus(display, ShareScope.Myself)
        }
    }

    /**
     * Closes the menu in both cases. Choosing the current status sends nothing. Choosing the other
     * status rebinds first, so the check mark still shows the old status, then sends set_auth_link
     * or set_auth_myself; the new status appears only after a new display arrives.
     */
    private fun selectAuthStatus(
        display: ArtifactWebsitePublishDisplay,
        status: ShareScope,
    ) {
        if (display.authStatus == status) {
            permissionMenuOpen = false
            this.binding?.let { bindViews(it) }
            return
        }
        permissionMenuOpen = false
        this.binding?.let { bindViews(it) }
        sendResult(
            if (status == ShareScope.Link) {
                "set_auth_link"
            } else {
                "set_auth_myself"
            },
        )
    }

    /**
     * Uses the same URL rule as bindViews; if both URLs are blank it copies nothing and shows no
     * toast.
     */
    private fun copyUrl(binding: DetailPanelBinding) {
        val current = display ?: readDisplayFromArguments()
        val url = current.displayUrl.ifBlank { current.publishedUrl }
        if (url.isBlank()) {
            return
        }
        val manager = binding.root.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        manager.setPrimaryClip(ClipData.newPlainText("website_url", url))
        binding.root.showViewToast(ResourceIds.urlCopied)
    }

    /**
     * Missing booleans default to visible true and to loading, submitting and resolved false;
     * missing strings become empty, and mode goes through findStatusByName. Auth and watermark
     * codes are read with getInt, which gives 0 for a missing key; null reaches fromCode only when
     * there are no arguments.
     */
    private fun readDisplayFromArguments(): ArtifactWebsitePublishDisplay = ArtifactWebsitePublishDisplay(
        visible = arguments?.getBoolean(ARG_VISIBLE) ?: true,
        mode = findStatusByName(arguments?.getString(ARG_MODE)),
        loading = arguments?.getBoolean(ARG_LOADING) ?: false,
        submitting = arguments?.getBoolean(ARG_SUBMITTING) ?: false,
        publishedUrl = arguments?.getString(ARG_PUBLISHED_URL).orEmpty(),
        displayUrl = arguments?.getString(ARG_DISPLAY_URL).orEmpty(),
        subDomain = arguments?.getString(ARG_SUB_DOMAIN).orEmpty(),
        authStatus = ShareScope.fromCode(arguments?.getInt(ARG_AUTH_STATUS)),
        hiddenWatermark = BadgeVisibility.fromCode(arguments?.getInt(ARG_WATERMARK_STATUS)),
        isRemoteResolved = arguments?.getBoolean(ARG_REMOTE_RESOLVED) ?: false,
    )

    /**
     * Posts the action under RESULT_KEY on the parent fragment manager, adding the token when one
     * is set, so the receiver gets both together.
     */
    private fun sendResult(action: String) {
        parentFragmentManager.setFragmentResult(
            RESULT_KEY,
            Bundle().apply {
                putString(EXTRA_ACTION, action)
                this@ArtifactWebsitePublishInfoBottomSheet.token?.let { token ->
                    ArtifactFeedbackStore.writeToken(this, token)
                }
            },
        )
    }

    /**
     * Read by shouldApplyInsets; it is not stored in the arguments.
     */
    var fullHeight: Boolean = false

    companion object {
        /**
         * Same string as the literal tag used by the instance log calls.
         */
        private const val TAG = "artifact.website.publish"
        /**
         * This single tag is how show, sendExternalUpdate and dismissIfShowing find the one sheet
         * in a fragment manager.
         */
        private const val BOTTOM_SHEET_TAG = "artifact_website_publish_info"
        private const val RESULT_KEY = "artifact_website_publish_info_result"
        private const val EXTRA_ACTION = "action"
        /**
         * One argument key per display field; readDisplayFromArguments reads them back with its
         * defaults.
         */
        private const val ARG_VISIBLE = "artifact.website.publish.visible"
        private const val ARG_MODE = "artifact.website.publish.mode"
        private const val ARG_LOADING = "artifact.website.publish.loading"
        private const val ARG_SUBMITTING = "artifact.website.publish.submitting"
        private const val ARG_PUBLISHED_URL = "artifact.website.published_url"
        private const val ARG_DISPLAY_URL = "artifact.website.display_url"
        private const val ARG_SUB_DOMAIN = "artifact.website.sub_domain"
        private const val ARG_AUTH_STATUS = "artifact.website.auth_status"
        private const val ARG_WATERMARK_STATUS = "artifact.website.watermark_status"
        private const val ARG_REMOTE_RESOLVED = "artifact.website.remote_resolved"

        /**
         * Reuses an added sheet found by tag through setDisplay. Otherwise it creates a new sheet,
         * packs the display into its arguments (mode by enum name, auth and watermark by code) and
         * shows it.
         */
        fun show(
            fragmentManager: FragmentManager,
            display: ArtifactWebsitePublishDisplay,
            token: ArtifactFamilyRenderToken? = null,
        ) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                val message = "event=show ${describeDisplay(display)}"
                LogRegistry.loggers().forEach { logger ->
                    logger.d(TAG, message, null)
                }
            }
            val existing = fragmentManager.findFragmentByTag(BOTTOM_SHEET_TAG) as? ArtifactWebsitePublishInfoBottomSheet
            // A sheet that is found by tag but is not added is replaced by a new instance under
            // the same tag.
            if (existing?.isAdded == true) {
                existing.setDisplay(display, token)
                return
            }
            ArtifactWebsitePublishInfoBottomSheet().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_VISIBLE, display.visible)
                    putBoolean(ARG_LOADING, display.loading)
                    putBoolean(ARG_SUBMITTING, display.submitting)
                    putString(ARG_MODE, display.mode.name)
                    putString(ARG_PUBLISHED_URL, display.publishedUrl)
                    putString(ARG_DISPLAY_URL, display.displayUrl)
                    putString(ARG_SUB_DOMAIN, display.subDomain)
                    putInt(ARG_AUTH_STATUS, display.authStatus.code)
                    putInt(ARG_WATERMARK_STATUS, display.hiddenWatermark.code)
                    putBoolean(ARG_REMOTE_RESOLVED, display.remoteResolved)
                    if (token != null) {
                        ArtifactFeedbackStore.writeToken(this, token)
                    }
                }
            }.show(
                fragmentManager,
                BOTTOM_SHEET_TAG,
            )
        }

        /**
         * Does nothing when no sheet is found by tag; otherwise the token check in
         * updateFromExternal decides whether the update applies.
         */
        fun sendExternalUpdate(
            fragmentManager: FragmentManager,
            display: ArtifactWebsitePublishDisplay,
            token: ArtifactFamilyRenderToken? = null,
        ) {
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                val message = "event=external_update ${describeDisplay(display)}"
                LogRegistry.loggers().forEach { logger ->
                    logger.d(TAG, message, null)
                }
            }
            (fragmentManager.findFragmentByTag(BOTTOM_SHEET_TAG) as? ArtifactWebsitePublishInfoBottomSheet)
                ?.updateFromExternal(display, token)
        }

        /**
         * Dismisses the sheet found by tag, if there is one.
         */
        fun dismissIfShowing(fragmentManager: FragmentManager) {
            (fragmentManager.findFragmentByTag(BOTTOM_SHEET_TAG) as? ArtifactWebsitePublishInfoBottomSheet)?.dismiss()
        }

        /**
         * Both URLs go through stripUrlSuffix before they are written into the log line.
         */
        private fun describeDisplay(display: ArtifactWebsitePublishDisplay): String {
            return "mode=${display.mode} visible=${display.visible} loading=${display.loading} submitting=${display.submitting} " +
                "publishedUrl=${stripUrlSuffix(display.publishedUrl)} displayUrl=${stripUrlSuffix(display.displayUrl)} " +
                "subDomain=${display.subDomain} auth=${display.authStatus} watermark=${display.hiddenWatermark} " +
                "remoteResolved=${display.remoteResolved}"
        }

        // Drops query and fragment so logged URLs carry no parameters.
        private fun stripUrlSuffix(value: String): String =
            value.substringBefore('?').substringBefore('#')

        /**
         * Null or unknown names fall back to Published. show writes display.mode.name, so a round
         * trip through the arguments keeps the mode.
         */
        private fun findStatusByName(name: String?): PublishState =
            PublishState.values().firstOrNull { it.name == name } ?: PublishState.Published
    }
}
