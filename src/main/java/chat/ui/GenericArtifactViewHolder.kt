/*
 * Binds one chat answer's artifact to a list card. bind stores the item, styles the card for
 * website or other file types, fills the title and meta row, and then sets the preview area and
 * action buttons from the card status and the share sheet rules. A click anywhere on the card
 * outside the action views opens the artifact. Each action button checks its own state again
 * before it calls its callback, and each click is logged through logEvent. Preview images load
 * only once the container has a size. boundKey and shownKey remember the last requested and the
 * last failed preview, and load callbacks return early unless the bound item still matches.
 */
package chat.ui

import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.projectdetail.feed.ProjectDetailAnswerLongPress
import app.artifact.create.ArtifactRecreateEvents
import app.artifact.create.ArtifactRequestParser
import app.artifact9.ArtifactPublishRules
import app.chat.artifact.ArtifactCardStatus
import app.chat.artifact.ArtifactStatus
import app.chat.artifact.PreviewType
import app.chat3.CardType
import app.landemex.LogRegistry
import app.common.ids.ResourceIds
import app.imageload.ChatCard
import app.imageload.loadProgressive
import app.projectdetail.feed.ShareSheetBuilder
import app.res.DrawableIds
import app.res.LayoutIds
import app.resource.fileicon.loadSvgRaw
import app.resource.fileicon.setFileTypeIconForUrls
import theme.ColorRes
import app.timeline.ModelIconState
import app.ui.binding8.ArtifactPreviewBinding
import app.watermark.WatermarkStyle
import com.cybetor.core.models.resource.ResourceFileType
import com.altavik.feature.project_detail.chatv2.ChatEvents
import image.spec.ImageSpecFactory

/**
 * Each callback receives the item bound at click time. onAnswerLongPress is handed only to the
 * long-press setup and is not kept as a property. canCreateWithFilesProvider is called again on
 * every bind.
 */
class GenericArtifactViewHolder(
    val binding: ArtifactPreviewBinding,
    val onView: (ChatEvents.AnswerEvent) -> Unit,
    val onQuote: (ChatEvents.AnswerEvent) -> Unit,
    val onSaveToDrive: (ChatEvents.AnswerEvent) -> Unit,
    val onCreateWithFiles: (ChatEvents.AnswerEvent) -> Unit,
    val onCreateWithFilesBlocked: (ChatEvents.AnswerEvent) -> Unit,
    val onDownload: (ChatEvents.AnswerEvent) -> Unit,
    val onShare: (ChatEvents.AnswerEvent) -> Unit,
    onAnswerLongPress: (ProjectDetailAnswerLongPress) -> Unit,
    val canCreateWithFilesProvider: () -> Boolean
    ) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Set at the start of bind and null before the first bind. While it is null, every click
     * handler and every load callback does nothing.
     */
    private var currentItem: ChatEvents.AnswerEvent? = null
    /**
     * Preview key of the most recent load request. It lets loadPreviewImage skip a reload of the
     * same key that already has a drawable, and it lets the load callbacks ignore results from
     * older requests.
     */
    private var boundKey: String? = null
    /**
     * Set only in onPreviewError. It is cleared when a new key starts loading or when the card
     * leaves the Completed state.
     */
    private var shownKey: String? = null
    /** Layout listener still waiting to load the preview of the bound item, if any. */
    private var pendingLayoutListener: View.OnLayoutChangeListener? = null

    /**
     * Listeners are installed once per holder because a holder is rebound to many items. Each
     * handler reads currentItem when clicked instead of capturing an item.
     */
    init {
        // Walks the whole view tree from the root, so every non-action view opens the artifact.
        attachClickListeners(binding.root)
        // The long-press action is read from currentItem on each press, so it follows rebinding.
        // The excluded views keep their own handling.
        binding.root.attachLongPressActions(
            actionProvider = { currentItem?.selectedDetail },
            onAnswerLongPress = onAnswerLongPress,
            excludedViews = setOf(
                binding.actionsLayout,
                binding.projectDetailArtifactQuote,
                binding.projectDetailArtifactCreateWithFiles,
                binding.shareButton,
                binding.projectDetailArtifactDownload
            )
        )

        // Visibility and isEnabled are checked again here because updateActions changes them on
        // every bind, and a hidden or disabled button should not forward the click.
        binding.projectDetailArtifactQuote.setOnClickListener {
            val item = currentItem
            logEvent {
                "event=artifact_generic_quote_click item=${item?.describeForLog().orEmpty()}"
            }
            if (binding.projectDetailArtifactQuote.visibility == View.VISIBLE &&
                binding.projectDetailArtifactQuote.isEnabled &&
                item != null
            ) {
                onQuote(item)
            }
        }
        binding.projectDetailArtifactSaveToDrive.setOnClickListener {
            val item = currentItem
            logEvent {
                "event=artifact_generic_save_to_drive_click item=${item?.describeForLog().orEmpty()}"
            }
            // The click is also refused while isSaveToDriveLoading is true. A null item passes
            // that check, but item?.let then does nothing.
            if (binding.projectDetailArtifactSaveToDrive.visibility == View.VISIBLE &&
                binding.projectDetailArtifactSaveToDrive.isEnabled &&
                item?.isSaveToDriveLoading != true
            ) {
                item?.let(onSaveToDrive)
            }
        }
        binding.projectDetailArtifactCreateWithFiles.setOnClickListener {
            val item = currentItem
            logEvent {
                "event=artifact_generic_create_with_files_click item=${item?.describeForLog().orEmpty()}"
            }
            // isEnabled is not read here. The blocked state comes from alpha instead: if
            // updateActions set alpha to 0.45 because createWithFilesEnabled was false, the button
            // stays visible and enabled and the click goes to onCreateWithFilesBlocked.
            if (binding.projectDetailArtifactCreateWithFiles.visibility == View.VISIBLE && item != null) {
                // A dimmed button means the action is currently blocked
                if (binding.projectDetailArtifactCreateWithFiles.alpha < 1f) {
                    onCreateWithFilesBlocked(item)
                } else {
                    // The recreate entry click event is sent only on the unblocked path, and it is
                    // sent before onCreateWithFiles runs.
                    ArtifactRecreateEvents.buildRecreateEntryClick(
                        ArtifactRequestParser.CHAT,
                        isMobile = true
                    ).send()
                    onCreateWithFiles(item)
                }
            }
        }
        binding.projectDetailArtifactDownload.setOnClickListener {
            val item = currentItem
            logEvent {
                "event=artifact_generic_download_click item=${item?.describeForLog().orEmpty()}"
            }
            // Download checks only isEnabled and the loading flag, not visibility. While
            // isDownloadLoading is true, repeated taps are ignored.
            if (binding.projectDetailArtifactDownload.isEnabled && item?.isDownloadLoading != true) {
                item?.let(onDownload)
            }
        }
        binding.shareButton.setOnClickListener {
            val item = currentItem
            logEvent {
                "event=artifact_generic_share_click item=${item?.describeForLog().orEmpty()}"
            }
            if (binding.shareButton.visibility == View.VISIBLE &&
                binding.shareButton.isEnabled &&
                item != null
            ) {
                onShare(item)
            }
        }
    }

    /**
     * currentItem is assigned first because the preview loaders and their callbacks read it to
     * find the card. updateActions runs last so it can use the paywall flag computed above.
     */
    fun bind(item: ChatEvents.AnswerEvent) {
        currentItem = item
        val detail = item.artifact
        val previewType = detail.getPreviewType()
        val resourceFileType = detail.getResourceFileType(previewType)
        // The file type icon is picked from the resolved resource file type and the artifact's
        // preview URL list.
        binding.iconImage.setFileTypeIconForUrls(
            fileType = resourceFileType,
            urls = detail.getPreviewList()
        )
        // Both branches set visibility, so a reused holder never keeps the info icon from an
        // earlier item.
        if(detail.isNanoBananaPpt){
            binding.projectDetailArtifactNanoBanana.visibility = View.VISIBLE
            binding.projectDetailArtifactNanoBanana.loadSvgRaw(ChatCard.INFO_ICON_URL)
        }else{
            binding.projectDetailArtifactNanoBanana.visibility = View.GONE
        }

        // Only WEBSITE counts as a web card. Every other file type gets the default styling.
        val isWebCard = resourceFileType == ResourceFileType.WEBSITE
        applyTypeStyle(isWebCard)

        // Falls back from title to fileName to renderKey. For example, with a null title and a
        // null fileName, the renderKey is shown.
        binding.titleText.text = detail.title ?: detail.fileName ?: detail.renderKey
        val previewText = detail.getPreviewText(previewType, binding.root)
        updateMeta(previewText, item.publishStatus)
        // The soft-interception flag shows both the lock and its tip, and it makes updateActions
        // hide every action.
        val isPaywallVisible =detail.isSoftInterceptable
        binding.projectDetailArtifactLock.visibility = if (isPaywallVisible) View.VISIBLE else View.GONE
        binding.projectDetailArtifactLockTip.visibility = if (isPaywallVisible) View.VISIBLE else View.GONE
        updatePreviewState(item, previewType)
        updateActions(
            item,
            isPaywallVisible,
            previewType
        )
    }

    /**
     * Computes the available actions from the share sheet rules and applies visibility, enabled
     * state, alpha and loading indicators to each button.
     */
    private fun updateActions(
        item: ChatEvents.AnswerEvent,
        isPaywallVisible: Boolean,
        previewType: PreviewType
    ) {
        val detail = item.artifact
        // Returns before any per-button state is set. shareButton is hidden and disabled
        // separately from actionsLayout.
        if (isPaywallVisible) {
            binding.actionsLayout.visibility = View.GONE
            binding.shareButton.visibility = View.GONE
            binding.shareButton.isEnabled = false
            return
        }

        val resourceFileType = detail.getResourceFileType(previewType)
        // A Completed card is treated as Finalized even when detail.phase says otherwise. In every
        // other state, the detail's own phase is used.
        val detailStatus = if (item.cardStatus == ArtifactCardStatus.Completed) {
            ArtifactStatus.Finalized
        } else {
            detail.phase
        }
        // shareUrl gets the published URL when the publish status is resolved and published, and
        // an empty string otherwise.
        val availableActions = ShareSheetBuilder.createShareSheet(
            phase = detailStatus,
            fileType = resourceFileType,
            previewType = previewType,
            shareUrl = item.getPublishErrorText()
        )
        // The frame is shown only when the card qualifies under canShowActions and the share sheet
        // offers at least one action.
        val canShowActionFrame = canShowActions(item) && availableActions.hasAnyAction()
        binding.actionsLayout.visibility = if (canShowActionFrame) View.VISIBLE else View.GONE
        // While saving is in progress, the button is hidden and the loading indicator below takes
        // its place. For example, showSaveToDrive true and loading true gives a hidden button and
        // a visible spinner.
        binding.projectDetailArtifactSaveToDrive.visibility =
            if (availableActions.showSaveToDrive && !item.isSaveToDriveLoading) View.VISIBLE else View.GONE
        binding.projectDetailArtifactSaveToDrive.isEnabled = availableActions.showSaveToDrive && !item.isSaveToDriveLoading
        binding.projectDetailArtifactSaveToDrive.alpha = if (availableActions.showSaveToDrive) 1f else 0.45f
        binding.projectDetailArtifactSaveToDriveLoading.visibility =
            if (availableActions.showSaveToDrive && item.isSaveToDriveLoading) View.VISIBLE else View.GONE
        binding.projectDetailArtifactQuote.setVisibleAndEnabled(availableActions.showQuote)
        // The share sheet and the provider must both allow the action.
        val showCreateWithFiles = availableActions.showCreateWithFiles && canCreateWithFilesProvider()
        binding.projectDetailArtifactCreateWithFiles.visibility = if (showCreateWithFiles) View.VISIBLE else View.GONE
        binding.projectDetailArtifactCreateWithFiles.isEnabled = showCreateWithFiles
        // Example: with showCreateWithFiles true and createWithFilesEnabled false, the button is
        // visible and enabled with alpha 0.45, so the click handler reports it as blocked.
        binding.projectDetailArtifactCreateWithFiles.alpha = if (showCreateWithFiles && availableActions.createWithFilesEnabled) 1f else 0.45f
        // The show event is sent on every bind that shows the button, so rebinding the same item
        // sends it again.
        if (showCreateWithFiles) {
            ArtifactRecreateEvents.buildRecreateEntryShow(ArtifactRequestParser.CHAT).send()
        }
        // canPublishFile returns a nullable Boolean. When it returns null, the share sheet's
        // showShare decides.
        val canShowPublish = ArtifactPublishRules.canPublishFile(
            fileType = resourceFileType.name,
            isCardFinalized = item.cardStatus == ArtifactCardStatus.Completed,
            isDetailFinalized = detail.phase == ArtifactStatus.Finalized,
            isPaywallVisible = isPaywallVisible,
            publishStatus = item.publishStatus
        ) ?: availableActions.showShare
        binding.shareButton.visibility = if (canShowPublish) View.VISIBLE else View.GONE
        binding.shareButton.isEnabled = canShowPublish
        binding.projectDetailArtifactDownload.visibility = if (availableActions.showDownload) View.VISIBLE else View.GONE
        // While downloading, the icon is swapped for the spinner and the label for the downloading
        // text.
        binding.projectDetailArtifactDownloadIcon.visibility = if (item.isDownloadLoading) View.GONE else View.VISIBLE
        binding.projectDetailArtifactDownloadLoading.visibility = if (item.isDownloadLoading) View.VISIBLE else View.GONE
        binding.projectDetailArtifactDownloadText.text = binding.root.context.getString(
            if (item.isDownloadLoading) ResourceIds.downloading else ResourceIds.download
        )
        // Disabled while a download runs, so the click handler's isEnabled check also blocks
        // repeat taps.
        binding.projectDetailArtifactDownload.isEnabled = availableActions.showDownload && !item.isDownloadLoading
        binding.projectDetailArtifactDownload.alpha = if (availableActions.showDownload) 1f else 0.45f
    }

    /**
     * The row is shown when the text is not blank or the publish status is not Hidden. The divider
     * needs both. Example: Loading with blank text shows the row, the status and the spinner, and
     * hides the meta text and the divider.
     */
    private fun updateMeta(text: String, publishStatus: ModelIconState) {
        val hasText = text.isNotBlank()
        val hasPublish = publishStatus !is ModelIconState.Hidden
        binding.projectDetailArtifactMetaRow.visibility = if (hasText || hasPublish) View.VISIBLE else View.GONE
        binding.projectDetailArtifactMeta.text = text
        binding.projectDetailArtifactMeta.visibility = if (hasText) View.VISIBLE else View.GONE
        binding.projectDetailArtifactPublishDivider.visibility = if (hasText && hasPublish) View.VISIBLE else View.GONE
        binding.projectDetailArtifactPublishStatus.visibility = if (hasPublish) View.VISIBLE else View.GONE
        // The loading indicator and the badge are reset first so that a rebind keeps only the one
        // the current status needs.
        binding.projectDetailArtifactPublishLoading.visibility = View.GONE
        binding.projectDetailArtifactPublishBadge.visibility = View.GONE
        when (publishStatus) {
            ModelIconState.Hidden -> Unit
            ModelIconState.Loading -> binding.projectDetailArtifactPublishLoading.visibility = View.VISIBLE
            is ModelIconState.Resolved -> updatePublishBadge(publishStatus.published)
        }
    }

    /**
     * Every property is set in both branches, so a holder reused after a web card does not keep
     * the web padding, background, text size or heights.
     */
    private fun applyTypeStyle(isWebCard: Boolean) {
        val resources = binding.root.resources
        val horizontalPadding = resources.getDimensionPixelSize(
            if (isWebCard) LayoutIds.cardPaddingHorizontalWeb else LayoutIds.cardPaddingHorizontal
        )
        binding.root.setPadding(
            horizontalPadding,
            resources.getDimensionPixelSize(LayoutIds.cardPaddingTop),
            horizontalPadding,
            resources.getDimensionPixelSize(LayoutIds.cardPaddingBottom)
        )
        binding.root.setBackgroundResource(
            if (isWebCard) DrawableIds.cardBackgroundWeb else DrawableIds.cardBackground
        )
        // getDimension already returns pixels, so the size is applied with the pixel unit to avoid
        // scaling it twice.
        binding.titleText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            resources.getDimension(if (isWebCard) LayoutIds.titleTextSizeWeb else LayoutIds.titleTextSize)
        )

        val rowHeight = resources.getDimensionPixelSize(
            if (isWebCard) LayoutIds.metaRowHeightWeb else LayoutIds.metaRowHeight
        )
        // The params object is assigned back so that the view requests a new layout with the new
        // height.
        binding.projectDetailArtifactMetaRow.layoutParams = binding.projectDetailArtifactMetaRow.layoutParams.apply {
            height = rowHeight
        }
        binding.projectDetailArtifactMeta.layoutParams = binding.projectDetailArtifactMeta.layoutParams.apply {
            height = rowHeight
        }
        binding.previewContainer.setBackgroundResource(
            if (isWebCard) DrawableIds.previewBackgroundWeb else DrawableIds.previewBackground
        )
        // When the container has no layout params yet, new FrameLayout params are created with
        // full width and the type's preview height.
        binding.previewContainer.layoutParams = binding.previewContainer.layoutParams?.apply {
            height = resources.getDimensionPixelSize(
                if (isWebCard) LayoutIds.previewHeightWeb else LayoutIds.previewHeight
            )
        } ?: FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            resources.getDimensionPixelSize(if (isWebCard) LayoutIds.previewHeightWeb else LayoutIds.previewHeight)
        )
    }

    /**
     * Returns publishedUrl only for a Resolved status with published true. Hidden, Loading and
     * unpublished states give an empty string.
     */
    private fun ChatEvents.AnswerEvent.getPublishErrorText(): String {
        val publishStatus = publishStatus as? ModelIconState.Resolved
        return publishStatus?.takeIf { it.published }?.publishedUrl.orEmpty()
    }

    /**
     * A new set is built on each call. attachClickListeners uses it to stop at action views.
     */
    private fun getActionViews(): Set<View> {
        return setOf(
            binding.actionsLayout,
            binding.projectDetailArtifactSaveToDrive,
            binding.projectDetailArtifactSaveToDriveLoading,
            binding.projectDetailArtifactQuote,
            binding.projectDetailArtifactCreateWithFiles,
            binding.shareButton,
            binding.projectDetailArtifactDownload
        )
    }

    /**
     * Recursive. The early return also skips the children of an action view, so nothing inside the
     * action frame opens the artifact.
     */
    private fun attachClickListeners(view: View) {
        if (view in getActionViews()) return

        view.setOnClickListener {
            openArtifact(view)
        }

        if (view is ViewGroup) {
            for (index in 0 until view.childCount) {
                attachClickListeners(view.getChildAt(index))
            }
        }
    }

    /**
     * The log records the source view and the clickable flags of the source and the root, and then
     * forwards the bound item to onView.
     */
    private fun openArtifact(source: View) {
        val item = currentItem
        logEvent {
            "event=artifact_generic_open_click source=${source.describeViewForLog()} sourceClickable=${source.isClickable} sourceLongClickable=${source.isLongClickable} rootClickable=${binding.root.isClickable} rootLongClickable=${binding.root.isLongClickable} item=${item?.describeForLog().orEmpty()}"
        }
        item?.let(onView)
    }

    // The message is only built when logging is active and a logger is registered
    private inline fun logEvent(message: () -> String) {
        // Either flag enables logging, and each registered logger receives the same text at debug
        // level.
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            val text = message()
            for (logger in LogRegistry.loggers()) {
                logger.debug(LOG_TAG, text, null)
            }
        }
    }

    /**
     * Artifact cards always qualify. Other card types qualify only when Completed and when
     * artifactId or versionId is not blank. For example, a Completed card with a null artifactId
     * and versionId "v1" qualifies.
     */
    private fun canShowActions(item: ChatEvents.AnswerEvent): Boolean {
        return item.cardType == CardType.Artifact ||
            (item.cardStatus == ArtifactCardStatus.Completed &&
                (!item.artifact.artifactId.isNullOrBlank() || !item.artifact.versionId.isNullOrBlank()))
    }

    private fun updatePreviewState(item: ChatEvents.AnswerEvent, previewType: PreviewType) {
        val detail = item.artifact
        // Drops any layout wait left from the previous bind, so it cannot start a load for this
        // holder after the item has changed.
        pendingLayoutListener?.let(binding.previewContainer::removeOnLayoutChangeListener)
        pendingLayoutListener = null
        binding.loadingProgress.visibility = View.GONE
        binding.projectDetailArtifactFailed.visibility = View.GONE
        binding.fallbackPreview.hidePreview()
        binding.watermarkView.reset()

        // Loading and Failed clear both keys, so a later Completed bind always starts a fresh
        // load.
        when (item.cardStatus) {
            ArtifactCardStatus.Loading -> {
                clearPreviewKeys()
                hidePreviewImage()
                binding.loadingProgress.visibility = View.VISIBLE
            }

            ArtifactCardStatus.Failed -> {
                clearPreviewKeys()
                hidePreviewImage()
                binding.projectDetailArtifactFailed.visibility = View.VISIBLE
            }

            ArtifactCardStatus.Completed -> {
                // The preview label serves as both the image URL and the taskKey that the load
                // callbacks compare against.
                val previewLabel = detail.getPreviewLabel(previewType)
                if (previewLabel.isNullOrBlank()) {
                    clearPreviewKeys()
                    hidePreviewImage()
                    resetPreview(previewType)
                } else {
                    // The old drawable is cleared before the new load, so the previous item's
                    // image does not show in the meantime.
                    binding.thumbnailImage.scaleType = previewType.getPreviewScaleType()
                    hidePreviewImage()
                    showPreview(
                        previewUrl = previewLabel,
                        previewType = previewType,
                        renderKey = detail.renderKey,
                        taskKey = previewLabel
                    )
                }
            }
        }
    }

    /**
     * If the color lookup throws, the text color is left as it was and the badge still updates its
     * indicator and text.
     */
    private fun updatePublishBadge(isPublished: Boolean) {
        binding.projectDetailArtifactPublishBadge.visibility = View.VISIBLE
        binding.projectDetailArtifactPublishBadgeIndicator.setBackgroundResource(
            if (isPublished) DrawableIds.publishIndicatorPublished else DrawableIds.publishIndicatorUnpublished
        )
        binding.projectDetailArtifactPublishBadgeText.text = binding.root.context.getString(
            if (isPublished) ResourceIds.published else ResourceIds.unpublished
        )
        val color = runCatching {
            ContextCompat.getColor(
                binding.root.context,
                if (isPublished) ColorRes.publishedText else ColorRes.unpublishedText
            )
        }.getOrNull()
        color?.let(binding.projectDetailArtifactPublishBadgeText::setTextColor)
    }

    /**
     * Shows the type's fallback preview and removes the watermark.
     */
    private fun resetPreview(previewType: PreviewType) {
        binding.watermarkView.reset()
        binding.fallbackPreview.showPreview(previewType)
    }

    /**
     * Clearing boundKey stops callbacks from earlier requests from changing the views.
     */
    private fun clearPreviewKeys() {
        boundKey = null
        shownKey = null
    }

    private fun hidePreviewImage() {
        binding.thumbnailImage.visibility = View.GONE
        binding.thumbnailImage.setImageDrawable(null)
    }

    /**
     * IMAGE and POSTER get the compact style tied to the thumbnail view, and VIDEO gets the media
     * style without an image view. Every other type has its watermark removed.
     */
    private fun updateWatermark(previewType: PreviewType) {
        when (previewType) {
            PreviewType.IMAGE,
            PreviewType.POSTER -> {
                binding.watermarkView.update(
                    shown = true,
                    style = WatermarkStyle.ImageCompact,
                    imageView = binding.thumbnailImage
                )
            }

            PreviewType.VIDEO -> {
                binding.watermarkView.update(
                    shown = true,
                    style = WatermarkStyle.Media
                )
            }

            else -> binding.watermarkView.reset()
        }
    }

    /**
     * Loads at once when a size is known. Otherwise it waits for the container's first layout with
     * a positive width. Example: a freshly attached card with width 0 and a layout pending
     * registers the listener.
     */
    private fun showPreview(
        previewUrl: String,
        previewType: PreviewType,
        renderKey: String?,
        taskKey: String
    ) {
        val imageView = binding.thumbnailImage
        val layout = binding.previewContainer
        imageView.visibility = View.VISIBLE
        binding.fallbackPreview.showPreviewOrHide(previewType)
        updateWatermark(previewType)

        fun load() {
            loadPreviewImage(imageView, layout, previewUrl, previewType, renderKey, taskKey)
        }

        if (imageView.width > 0 || layout.width > 0) {
            load()
        } else if (layout.isLaidOut && !layout.isLayoutRequested) {
            load()
        } else {
            // The listener removes itself on the first layout with a positive container width. It
            // is stored so that the next bind can remove it if it never fired.
            val listener =
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        val width = layout.width
                        if (width > 0) {
                            layout.removeOnLayoutChangeListener(this)
                            load()
                        }
                    }
                }
            pendingLayoutListener = listener
            layout.addOnLayoutChangeListener(listener)
        }
    }

    /**
     * Width and height are each taken from the image view first and then from the container.
     * Example: an image view of 0×0 in a 600×300 container gives 600×300. If either is still
     * missing, nothing loads.
     */
    private fun loadPreviewImage(
        imageView: ImageView,
        layout: FrameLayout,
        previewUrl: String,
        previewType: PreviewType,
        renderKey: String?,
        taskKey: String
    ) {

        var width = imageView.width.takeIf { it > 0 }
        if (width == null) {
            width = layout.width.takeIf { it > 0 }
        }

        var height = imageView.height.takeIf { it > 0 }
        if (height == null) {

            height = layout.height.takeIf { it > 0 }
        }
        if (width == null || height == null) {

            return
        }

        // A null item means the holder was never bound, so there is no card to load for.
        val card = currentItem?.artifact ?: return

        // The spec turns the preview URL and the target size into original and thumbnail URLs,
        // override sizes and a request key.
        val spec = ImageSpecFactory.buildSpec(
            originUrl = previewUrl,
            targetWidth = width,
            targetHeight = height,
            quality = 80
        )
        // The key depends on the spec's request key, so the cached and failed checks below compare
        // whole requests.
        val previewKey = card.getPreviewUrl(spec.requestKey)

        // This key already failed to load: keep the fallback instead of retrying
        if (shownKey == previewKey) {
            hidePreviewImage()
            resetPreview(previewType)
            return
        }

        // The same request already has a drawable, so the view is shown again without a reload.
        if (boundKey == previewKey && imageView.drawable != null) {
            imageView.visibility = View.VISIBLE
            binding.fallbackPreview.showPreviewOrHide(previewType)
            updateWatermark(previewType)
            return
        }

        // The key is recorded before the load starts so that the callbacks can tell whether they
        // are still current. Any earlier failure mark is cleared.
        boundKey = previewKey
        shownKey = null

        imageView.loadProgressive(
            spec.originalUrl,
            spec.thumbnailUrl,
            null,
            null,
            null,
            overrideWidthPx = spec.overrideWidth,
            overrideHeightPx = spec.overrideHeight,
            onResourceReady = {
                onPreviewSuccess(previewKey, renderKey, taskKey)
            },
            onLoadFailed = {
                onPreviewError(previewKey, renderKey, taskKey, imageView)
            }
        )

        // The view is made visible right away, before the image arrives.
        imageView.visibility = View.VISIBLE
        binding.fallbackPreview.showPreviewOrHide(previewType)
        updateWatermark(previewType)
    }

    /**
     * Acts only if the bound key, the Finalized phase, the renderKey and the preview label all
     * still match the values captured when the load started. previewType is recomputed from the
     * current card.
     */
    private fun onPreviewSuccess(
        previewKey: String,
        renderKey: String?,
        taskKey: String
    ): Unit {
        val card = currentItem?.artifact ?: return
        val previewType = card.getPreviewType()

        if (boundKey != previewKey) return
        if (card.phase != ArtifactStatus.Finalized) return
        if (card.renderKey != renderKey) return
        if (card.getPreviewLabel(previewType) != taskKey) return

        // Only a load result that still matches the bound card gets its watermark synced to the
        // loaded image.
        binding.watermarkView.syncWithTarget()
    }

    /**
     * Uses the same guards as onPreviewSuccess. On a match, it marks the key as failed, so a later
     * load of this key shows the fallback without retrying, while a different key clears the mark.
     */
    private fun onPreviewError(
        previewKey: String,
        renderKey: String?,
        taskKey: String,
        imageView: ImageView
    ): Unit {
        val card = currentItem?.artifact ?: return
        val previewType = card.getPreviewType()

        if (boundKey != previewKey) return
        if (card.phase != ArtifactStatus.Finalized) return
        if (card.renderKey != renderKey) return
        if (card.getPreviewLabel(previewType) != taskKey) return

        shownKey = previewKey
        imageView.visibility = View.GONE
        imageView.setImageDrawable(null)
        binding.watermarkView.reset()
        resetPreview(previewType)
    }

    companion object {
        /**
         * Tag passed with every message that logEvent sends.
         */
        private const val LOG_TAG = "chat.project.detail.adapter"
    }
}
