/*
 * Renders one generated poster answer in a chat list, switching between a loading animation, a
 * failed state and a ready state for the item passed to bind. In the ready state the container
 * height is set first, from the server-reported dimensions, from a measured bitmap size, or square
 * as a fallback. The progressive thumbnail-then-original load starts only once the container and
 * the image view have a nonzero size. Each deferred step (posted runnables, one-shot layout
 * listeners, the bitmap-size callback) captures the request key and the generation counter, and
 * drops its work if either has moved on. The image view's state listener then reveals the
 * watermark, action bar and edit guide, or shows the failed background.
 */
package chat.ui

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.artifact9.ArtifactTextUtils
import app.artifact9.PosterLoadingModelDisplayInfo
import app.artifact9.PreviewHelpers
import app.chat.artifact.ArtifactCardStatus
import app.chat.artifact.ChatV2ArtifactRenderModel
import app.landemex.LogRegistry
import app.common.ids.ResourceIds
import app.imageload.GlideViewHelper
import app.res.LayoutIds
import app.timeline.matchesRequestKey
import app.ui.binding8.MediaPreviewBinding
import app.ui.loading.ThemeColors
import app.ui.style.SettingItemType
import app.ui.style2.ViewElevationHelper
import com.cybetor.core.imageloader.progressive.ThumbnailSource
import com.altavik.core.ui.loading.SkyImageLoadingPlaceholderView
import com.altavik.feature.project_detail.chatv2.ChatEvents
import drawables.DrawableIds
import image.progressive.ProgressiveImageRequest
import image.progressive.ProgressivePhase
import image.spec.ImageSpecFactory
import kotlin.math.roundToInt
import app.watermark.WatermarkStyle

/**
 * Holds one binding and the item most recently passed to bind; every click callback receives that
 * item and does nothing before the first bind.
 */
internal class PosterViewHolder(
    private val binding: MediaPreviewBinding,
    private val onImageClick: (ChatEvents.AnswerEvent) -> Unit,
    private val onEdit: (ChatEvents.AnswerEvent) -> Unit,
    private val onImageEditGuideShown: (ChatEvents.AnswerEvent) -> Unit,
    private val onImageEditGuideDismiss: (ChatEvents.AnswerEvent) -> Unit,
    private val onQuote: (ChatEvents.AnswerEvent) -> Unit,
    private val onSaveToDrive: (ChatEvents.AnswerEvent) -> Unit,
    private val onDownload: (ChatEvents.AnswerEvent) -> Unit,
    private val imageLlmModelInfoResolver: (String?) -> String?,
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Last item passed to bind, read by the click handlers and the image state listener; null
     * until the first bind.
     */
    private var item: ChatEvents.AnswerEvent? = null
    /**
     * Cache key of the image the view is meant to show. It is set to null in the loading, failed
     * and blank-URL states, so pending size and load steps that compare against it stop.
     */
    private var currentUrlKey: String? = null
    /**
     * Set to the request key when the progressive load reports FAILED, and cleared when a phase
     * becomes ready or the image is reset. While it equals the key, bindImage skips its
     * same-request shortcut, so rebinding the same item starts a fresh load.
     */
    private var loadedKey: String? = null
    /**
     * Token returned by GlideViewHelper.loadBitmapSize, handed back to clearTarget when pending
     * work is cancelled.
     */
    private var pendingLoadToken: Any? = null
    /**
     * Key whose progressive load has been started on the image view. Cleared when the image is
     * reset.
     */
    private var startedLoadKey: String? = null
    /**
     * Incremented on every cancelPendingLoad. Posted runnables and listeners capture the value
     * when they are scheduled and drop their work when it no longer matches; for example, a size
     * post scheduled at generation 4 is ignored after a reset moves it to 5.
     */
    private var generation: Long = 0L
    /**
     * Generation of the outstanding bitmap-size measurement, cleared by cancellation or once its
     * final size has been applied.
     */
    private var pendingSizeKey: Long? = null
    /**
     * Mirrors the artifact's soft-intercept flag from bind; when true, updateActionsVisibility
     * hides the action bar.
     */
    private var locked: Boolean = false
    /**
     * True while the item is locked or still loading. Only the container and image clicks check
     * it; the other buttons do not.
     */
    private var clickBlocked: Boolean = false

    init {
        // 大图容器可点击，进入预览流程
        binding.projectDetailPosterContainer.setOnClickListener {
            // Both the container and the image view open the preview, and both are suppressed
            // while clickBlocked is set.
            if (!clickBlocked) {
                val currentItem = item ?: return@setOnClickListener
                onImageClick(currentItem)
            }
        }
        // 绑定进度占位样式
        binding.projectDetailPosterImage.setLoadingPlaceholderView(
            SkyImageLoadingPlaceholderView(binding.root.context).apply {
                setIndicatorAndTextColor(ThemeColors.colorOf(binding.root.context))
            }
        )
        // Gives the edit, quote, save, save-loading and download controls the same elevation
        // style.
        ViewElevationHelper.applyElevation(binding.projectDetailPosterEdit, SettingItemType.LINE_3)
        ViewElevationHelper.applyElevation(binding.projectDetailPosterQuote, SettingItemType.LINE_3)
        ViewElevationHelper.applyElevation(binding.projectDetailPosterSaveToDrive, SettingItemType.LINE_3)
        ViewElevationHelper.applyElevation(binding.projectDetailPosterSaveToDriveLoading, SettingItemType.LINE_3)
        ViewElevationHelper.applyElevation(binding.projectDetailPosterDownloadIcon, SettingItemType.LINE_3)
        // The listener ignores callbacks unless the key stored when loading began still equals the
        // key rebuilt from the current item's artifact and display label. This stops late events
        // from an earlier request from changing the views of a rebound holder.
        binding.projectDetailPosterImage.setStateListener { state ->
            val currentItem = item ?: return@setStateListener
            val requestKey = currentUrlKey ?: return@setStateListener
            val expectedKey = PreviewHelpers.buildPreviewCacheKey(
                currentItem.artifact(),
                ArtifactTextUtils.displayLabel(currentItem.artifact()),
            )
            if (requestKey != expectedKey) return@setStateListener
            when (state.phase) {
                ProgressivePhase.LOADING -> {
                    // 加载中清理背景
                    clearImageBackground()
                }
                // Thumbnail and original phases do the same work, so the first visible frame
                // already brings up the watermark, actions and guide. Clearing loadedKey lets
                // bindImage take its same-request shortcut again.
                ProgressivePhase.THUMBNAIL_READY, ProgressivePhase.ORIGINAL_READY -> {
                    loadedKey = null
                    clearImageBackground()
                    binding.projectDetailPosterImage.visibility = View.VISIBLE
                    binding.projectDetailPosterFailed.visibility = View.GONE
                    showWatermark()
                    updateActionsVisibility()
                    updateGuideVisibility(currentItem)
                }
                // On failure the key is remembered in loadedKey, the failed background replaces
                // the image, the container is made square, and the action bar and watermark are
                // hidden.
                ProgressivePhase.FAILED -> {
                    loadedKey = requestKey
                    showFailedImage()
                    postResetContainerHeight()
                    hideLoading()
                    hideDebugInfo()
                    binding.projectDetailPosterActions.visibility = View.GONE
                    binding.watermark.hide()
                }
                // Idle and cleared phases leave the views as they are.
                ProgressivePhase.IDLE, ProgressivePhase.CLEARED -> Unit
            }
        }

        binding.projectDetailPosterImage.setOnClickListener {
            // 进度加载容器点击进入预览
            if (!clickBlocked) {
                val currentItem = item ?: return@setOnClickListener
                onImageClick(currentItem)
            }
        }
        binding.projectDetailPosterEdit.setOnClickListener {
            // 编辑标签点击触发编辑流程
            val currentItem = item ?: return@setOnClickListener
            onEdit(currentItem)
        }
        binding.closeButton.setOnClickListener {
            // 关闭引导气泡
            val currentItem = item ?: return@setOnClickListener
            onImageEditGuideDismiss(currentItem)
        }
        binding.projectDetailPosterQuote.setOnClickListener {
            // 引用入口
            val currentItem = item ?: return@setOnClickListener
            onQuote(currentItem)
        }
        binding.projectDetailPosterSaveToDrive.setOnClickListener {
            // 仅在可保存且未阻断时触发回调
            val currentItem = item ?: return@setOnClickListener
            if (!binding.projectDetailPosterSaveToDrive.isEnabled || currentItem.isSaveBlocked()) return@setOnClickListener
            onSaveToDrive(currentItem)
        }
        binding.projectDetailPosterDownload.setOnClickListener {
            // 仅在可下载且未阻断时触发回调
            val currentItem = item ?: return@setOnClickListener
            if (!binding.projectDetailPosterDownload.isEnabled || currentItem.isDownloadBlocked()) return@setOnClickListener
            onDownload(currentItem)
        }
    }

    /**
     * Sets locked and clickBlocked before dispatching on status, because showReadyState reads
     * locked through updateActionsVisibility. The lock icon and tip appear only for completed,
     * locked artifacts; a locked artifact that is still loading shows neither but still blocks
     * clicks.
     */
    fun bind(item: ChatEvents.AnswerEvent) {
        this.item = item
        locked = item.artifact().isSoftInterceptable()
        clickBlocked = locked || item.status() == ArtifactCardStatus.Loading
        binding.projectDetailPosterEdit.visibility = if (item.isEditHidden()) View.GONE else View.VISIBLE
        setLockVisible(locked && item.status() == ArtifactCardStatus.Completed)
        when (item.status()) {
            ArtifactCardStatus.Loading -> showLoading(item.artifact())
            ArtifactCardStatus.Completed -> showReadyState(item)
            ArtifactCardStatus.Failed -> showFailed()
        }
    }

    /**
     * Clears the request key before resetImage so any in-flight size or load step sees a mismatch.
     * It then restores the square container, starts the loading animation and builds the loading
     * title from the artifact and its model display info.
     */
    private fun showLoading(artifact: ChatV2ArtifactRenderModel) {
        currentUrlKey = null
        resetImage()
        postResetContainerHeight()
        binding.projectDetailPosterLoadingLottie.setSpeed(0.5f)
        binding.projectDetailPosterLoadingLottie.visibility = View.VISIBLE
        binding.projectDetailPosterLoadingLottie.playAnimation()
        binding.projectDetailPosterLoadingOverlay.visibility = View.VISIBLE
        // The resolver wraps the string that imageLlmModelInfoResolver returns for a given value
        // in PosterLoadingModelDisplayInfo.
        val info = PreviewHelpers.parseModelDisplayInfo(
            model = artifact,
            resolver = { PosterLoadingModelDisplayInfo(imageLlmModelInfoResolver(it)) },
        )
        // 根据模型信息刷新标题文本
        binding.projectDetailPosterLoadingText.text = PreviewHelpers.buildPreviewTitle(
            model = artifact,
            context = binding.root.context,
            modelInfo = info,
        )
        binding.projectDetailPosterLoadingText.visibility = View.VISIBLE
        hideDebugInfo()
        binding.projectDetailPosterFailed.visibility = View.GONE
        binding.projectDetailPosterActions.visibility = View.GONE
        binding.watermark.hide()
    }

    /**
     * The display label from ArtifactTextUtils serves as the image URL. A blank label is treated
     * like a failed image: square container, failed background, and no actions, lock or watermark;
     * no load starts.
     */
    private fun showReadyState(item: ChatEvents.AnswerEvent) {
        val url = ArtifactTextUtils.displayLabel(item.artifact())
        hideLoading()
        binding.projectDetailPosterLoadingText.visibility = View.GONE
        if (url.isBlank()) {
            currentUrlKey = null
            resetImage()
            postResetContainerHeight()
            showFailedImage()
            binding.projectDetailPosterActions.visibility = View.GONE
            setLockVisible(false)
            binding.watermark.hide()
            hideDebugInfo()
            return
        }
        binding.projectDetailPosterFailed.visibility = View.GONE
        // When saving is blocked, the save button is disabled and replaced by its loading
        // indicator; download follows the same pattern with its own flag.
        binding.projectDetailPosterSaveToDrive.setEnabledWithAlpha(!item.isSaveBlocked())
        binding.projectDetailPosterSaveToDrive.visibility = if (item.isSaveBlocked()) View.GONE else View.VISIBLE
        binding.projectDetailPosterSaveToDriveLoading.visibility = if (item.isSaveBlocked()) View.VISIBLE else View.GONE
        binding.projectDetailPosterDownload.setEnabledWithAlpha(!item.isDownloadBlocked())
        binding.projectDetailPosterDownloadIcon.visibility = if (item.isDownloadBlocked()) View.GONE else View.VISIBLE
        binding.projectDetailPosterDownloadLoading.visibility = if (item.isDownloadBlocked()) View.VISIBLE else View.GONE
        onServerSizeResolved(PreviewHelpers.resolvePreviewDimensions(item.artifact()))
        // Action visibility is settled before bindImage so that the guide check at the end of this
        // method sees the final action bar state.
        updateActionsVisibility()
        bindImage(item.artifact(), url)
        updateGuideVisibility(item)
    }

    /**
     * Same teardown as loading but without the animation: it drops the request key, resets the
     * image, squares the container and shows the failed view rather than the failed background.
     */
    private fun showFailed() {
        currentUrlKey = null
        resetImage()
        postResetContainerHeight()
        hideLoading()
        binding.projectDetailPosterLoadingText.visibility = View.GONE
        hideDebugInfo()
        binding.projectDetailPosterFailed.visibility = View.VISIBLE
        binding.projectDetailPosterActions.visibility = View.GONE
        binding.watermark.hide()
    }

    private fun onServerSizeResolved(size: Pair<Int, Int>?) {
        if (size == null) {
            hideDebugInfo()
            return
        }
        size.first
        size.second
        hideDebugInfo()
    }

    /**
     * Posted so the text width is computed on a later main-thread message, after
     * positionImageGuide has assigned the new margin.
     */
    private fun showImageGuideBubble(isRtl: Boolean) {
        binding.projectDetailPosterImageGuideBubble.post {
            updateGuideTextWidth(binding.projectDetailPosterImageGuideBubble, this, isRtl)
        }
    }

    private fun hideLoading() {
        binding.projectDetailPosterLoadingLottie.cancelAnimation()
        binding.projectDetailPosterLoadingLottie.visibility = View.GONE
        binding.projectDetailPosterLoadingOverlay.visibility = View.GONE
    }

    /**
     * Decides whether to refresh an already running request or start a new one, using a cache key
     * built from the artifact and URL. With server dimensions, the container height follows their
     * aspect ratio. Without them, a square height is applied first, then the real bitmap size is
     * measured and applied as the final height. The progressive load itself starts from
     * postServerImageSize once the container is laid out.
     */
    @Suppress("LongParameterList")
    private fun bindImage(
        artifact: ChatV2ArtifactRenderModel,
        fullUrl: String,
    ) {
        val requestKey = PreviewHelpers.buildPreviewCacheKey(artifact, fullUrl)
        val serverSize = PreviewHelpers.resolvePreviewDimensions(artifact)
        // Logging runs only when LogRegistry is enabled or forced and has loggers; the same guard
        // repeats at each log point below.
        if (LogRegistry.isEnabled || LogRegistry.forceEnabled) {
            if (LogRegistry.loggers().isNotEmpty()) {
                LogRegistry.loggers().forEach { logger ->
                    logger.d(
                        "chat.project.detail.adapter",
                        "event=poster_image_load fullUrl=$fullUrl hasServerSize=${serverSize != null} phase=${artifact.phase}",
                        null,
                    )
                }
            }
        }
        // 同一请求且图片仍可见时，仅刷新尺寸与附属视图
        if (currentUrlKey == requestKey && loadedKey != requestKey && binding.projectDetailPosterImage.visibility == View.VISIBLE) {
            // Reached when the same key is still current, has not failed and the image is visible,
            // as on a rebind of the same artifact. With server dimensions, the pending bitmap
            // measurement is cancelled, which also bumps the generation read just after. If the
            // progressive load already began, only the container is resized; otherwise the full
            // sizing path runs so it can start the load.
            if (serverSize != null) {
                cancelPendingLoad()
                if (startedLoadKey == requestKey) {
                    postImageSize(serverSize.first, serverSize.second, requestKey, generation)
                } else {
                    postServerImageSize(serverSize.first, serverSize.second, requestKey, fullUrl, generation)
                }
            }
            binding.projectDetailPosterFailed.visibility = View.GONE
            showWatermark()
            updateActionsVisibility()
            val currentItem = item
            if (currentItem != null) {
                updateGuideVisibility(currentItem)
            }
            // The early return keeps the existing image and its loader; nothing is cleared or
            // reloaded.
            return
        }
        // resetImage bumps the generation, so the generation passed to the posts below belongs to
        // this request alone.
        resetImage()
        currentUrlKey = requestKey
        loadedKey = null
        if (serverSize != null) {
            postServerImageSize(serverSize.first, serverSize.second, requestKey, fullUrl, generation)
        } else {
            // Without server dimensions the container is made square and the load still starts;
            // the measured size below can change the height later.
            postServerImageSize(null, null, requestKey, fullUrl, generation)
        }
        binding.projectDetailPosterImage.visibility = View.VISIBLE
        if (serverSize != null) {
            binding.projectDetailPosterFailed.visibility = View.GONE
        } else {
            // The measurement callback is accepted only if matchesRequestKey approves the current
            // key, the failure key, the pending size generation and the generation captured here.
            // The size it applies is flagged final, which lets postImageSize clear pendingSizeKey.
            val key = generation
            pendingSizeKey = key
            pendingLoadToken = GlideViewHelper.loadBitmapSize(binding.projectDetailPosterContainer, fullUrl) { size ->
                if (!matchesRequestKey(currentUrlKey, requestKey, loadedKey, pendingSizeKey, key)) return@loadBitmapSize
                postImageSize(size.width, size.height, requestKey, key, isFinal = true)
                onServerSizeResolved(size.width to size.height)
            }
        }
    }

    /**
     * Runs once the container has a width, waiting for one layout change if the width is still
     * zero. It then sets the height so the image keeps the server aspect ratio, and starts the
     * progressive load once the new height has been laid out. Every deferred step rechecks both
     * the request key and the generation.
     */
    private fun postServerImageSize(
        width: Int?,
        height: Int?,
        requestKey: String,
        fullUrl: String,
        key: Long,
    ) {
        binding.projectDetailPosterContainer.post {
            if (currentUrlKey != requestKey || generation != key) return@post
            val containerWidth = binding.projectDetailPosterContainer.width
            if (containerWidth <= 0) {
                if (LogRegistry.isEnabled || LogRegistry.forceEnabled) {
                    if (LogRegistry.loggers().isNotEmpty()) {
                        LogRegistry.loggers().forEach { logger ->
                            logger.d(
                                "chat.project.detail.adapter",
                                "event=poster_image_wait_width requestKey=$requestKey fullUrl=$fullUrl",
                                null,
                            )
                        }
                    }
                }
                binding.projectDetailPosterContainer.addOnLayoutChangeListener(
                    object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int,
                        ) {
                            // The listener removes itself before anything else, so it fires at
                            // most once per registration, and then retries the whole method.
                            v.removeOnLayoutChangeListener(this)
                            if (currentUrlKey != requestKey || generation != key) return
                            postServerImageSize(width, height, requestKey, fullUrl, key)
                        }
                    },
                )
                return@post
            }
            val safeWidth = width ?: 0
            val safeHeight = height ?: 0
            val hasServerSize = safeWidth > 0 && safeHeight > 0
            // Example: a container 1080 px wide with a 1024×1536 server size gives 1080×1536/1024
            // = 1620 px. With either server dimension missing or zero, the height equals the
            // width, and the result is never below 1.
            val targetHeight = if (hasServerSize) {
                val scaledHeight = containerWidth.toFloat() * safeHeight.toFloat() / safeWidth.toFloat()
                scaledHeight.roundToInt()
            } else {
                containerWidth
            }.coerceAtLeast(1)
            val previousHeight = binding.projectDetailPosterContainer.height
            val params = binding.projectDetailPosterContainer.layoutParams
            params.height = targetHeight
            binding.projectDetailPosterContainer.layoutParams = params
            if (LogRegistry.isEnabled || LogRegistry.forceEnabled) {
                if (LogRegistry.loggers().isNotEmpty()) {
                    LogRegistry.loggers().forEach { logger ->
                        logger.d(
                            "chat.project.detail.adapter",
                            "event=poster_image_height_applied requestKey=$requestKey containerSize=${containerWidth}x${binding.projectDetailPosterContainer.height} targetHeight=$targetHeight hasServerSize=$hasServerSize fullUrl=$fullUrl",
                            null,
                        )
                    }
                }
            }
            // If the height did not change there may be no new layout to wait for, so the load
            // starts at once. Otherwise it starts on the container's next layout, when the image
            // view reflects the new height.
            if (previousHeight == targetHeight) {
                loadProgressiveImage(requestKey, fullUrl)
                return@post
            }
            binding.projectDetailPosterContainer.addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        if (currentUrlKey != requestKey || generation != key) return
                        loadProgressiveImage(requestKey, fullUrl)
                    }
                },
            )
        }
    }

    /**
     * Starts the thumbnail-then-original request sized to the image view. Only the request key is
     * checked here, not the generation. A zero image size defers the call to the image view's next
     * layout.
     */
    private fun loadProgressiveImage(requestKey: String, fullUrl: String) {
        if (currentUrlKey != requestKey) {
            if (LogRegistry.isEnabled || LogRegistry.forceEnabled) {
                if (LogRegistry.loggers().isNotEmpty()) {
                    LogRegistry.loggers().forEach { logger ->
                        logger.d(
                            "chat.project.detail.adapter",
                            "event=poster_image_progressive_load_skip reason=request_changed requestKey=$requestKey",
                            null,
                        )
                    }
                }
            }
            return
        }
        val width = binding.projectDetailPosterImage.width
        val height = binding.projectDetailPosterImage.height
        if (width <= 0 || height <= 0) {
            if (LogRegistry.isEnabled || LogRegistry.forceEnabled) {
                if (LogRegistry.loggers().isNotEmpty()) {
                    LogRegistry.loggers().forEach { logger ->
                        logger.d(
                            "chat.project.detail.adapter",
                            "event=poster_image_progressive_wait_size requestKey=$requestKey imageSize=${width}x${height} fullUrl=$fullUrl",
                            null,
                        )
                    }
                }
            }
            binding.projectDetailPosterImage.addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        v.removeOnLayoutChangeListener(this)
                        if (currentUrlKey != requestKey) return
                        loadProgressiveImage(requestKey, fullUrl)
                    }
                },
            )
            return
        }
        if (LogRegistry.isEnabled || LogRegistry.forceEnabled) {
            if (LogRegistry.loggers().isNotEmpty()) {
                LogRegistry.loggers().forEach { logger ->
                    logger.d(
                        "chat.project.detail.adapter",
                        "event=poster_image_progressive_load requestKey=$requestKey imageSize=${width}x$height fullUrl=$fullUrl",
                        null,
                    )
                }
            }
        }
        // ImageSpecFactory turns the URL and the laid-out image size into the original and
        // thumbnail URLs handed to ProgressiveImageRequest.
        val spec = ImageSpecFactory.buildSpec(
            originUrl = fullUrl,
            targetWidth = width,
            targetHeight = height,
        )
        if (LogRegistry.isEnabled || LogRegistry.forceEnabled) {
            if (LogRegistry.loggers().isNotEmpty()) {
                LogRegistry.loggers().forEach { logger ->
                    logger.d(
                        "chat.project.detail.adapter",
                        "event=poster_image_spec requestKey=$requestKey specKey=${spec.requestKey} override=${spec.overrideWidth}x${spec.overrideHeight} originalUrl=${spec.originalUrl} thumbnailUrl=${spec.thumbnailUrl}",
                        null,
                    )
                }
            }
        }
        val request = ProgressiveImageRequest(
            originalUrl = spec.originalUrl,
            thumbnailSource = ThumbnailSource.CustomUrl(spec.thumbnailUrl),
        )
        // Recorded before load so that a later same-request bind only resizes the container
        // instead of going through postServerImageSize again.
        startedLoadKey = requestKey
        binding.projectDetailPosterImage.load(request)
    }

    /**
     * Applies a width/height ratio to the container on the next main-thread message. With a key, a
     * generation mismatch drops the update, and final sizes must also pass matchesRequestKey. With
     * no key, a zero container width restores the square height instead of waiting for layout.
     */
    private fun postImageSize(
        width: Int,
        height: Int,
        requestKey: String? = null,
        key: Long? = null,
        isFinal: Boolean = false,
    ) {
        binding.projectDetailPosterContainer.post {
            if (key != null) {
                if (generation != key) return@post
                if (isFinal && (requestKey == null || !matchesRequestKey(currentUrlKey, requestKey, loadedKey, pendingSizeKey, key))) {
                    return@post
                }
            }
            val containerWidth = binding.projectDetailPosterContainer.width
            if (containerWidth <= 0) {
                if (key == null) {
                    postResetContainerHeight()
                    return@post
                }
                // With a key and no width yet, the update waits for one container layout, then
                // rechecks the same conditions before retrying.
                binding.projectDetailPosterContainer.addOnLayoutChangeListener(
                    object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(
                            v: View,
                            left: Int,
                            top: Int,
                            right: Int,
                            bottom: Int,
                            oldLeft: Int,
                            oldTop: Int,
                            oldRight: Int,
                            oldBottom: Int,
                        ) {
                            v.removeOnLayoutChangeListener(this)
                            if (generation != key) return
                            if (isFinal) {
                                if (requestKey == null || !matchesRequestKey(currentUrlKey, requestKey, loadedKey, pendingSizeKey, key)) {
                                    return
                                }
                            }
                            postImageSize(width, height, requestKey, key, isFinal)
                        }
                    },
                )
                return@post
            }
            // A zero or negative size cannot give a ratio, so the container falls back to square.
            if (width <= 0 || height <= 0) {
                postResetContainerHeight()
                return@post
            }
            // Example: a container 720 px wide with a size of 800×600 gives 720×600/800 = 540 px.
            val targetHeight = containerWidth.toFloat() * height.toFloat() / width.toFloat()
            val params = binding.projectDetailPosterContainer.layoutParams
            params.height = targetHeight.roundToInt()
            binding.projectDetailPosterContainer.layoutParams = params
            // Only a final size for the outstanding measurement clears pendingSizeKey; a non-final
            // resize leaves it set.
            if (isFinal && pendingSizeKey == key) {
                pendingSizeKey = null
            }
        }
    }

    private fun setLockVisible(visible: Boolean) {
        binding.projectDetailPosterLock.visibility = if (visible) View.VISIBLE else View.GONE
        binding.projectDetailPosterLockTip.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Posted so the width is read after the container has been measured; squareContainer does
     * nothing while the width is still zero.
     */
    private fun postResetContainerHeight() {
        binding.projectDetailPosterContainer.post { squareContainer() }
    }

    private fun squareContainer() {
        val containerWidth = binding.projectDetailPosterContainer.width
        if (containerWidth <= 0) return
        val layoutParams = binding.projectDetailPosterContainer.layoutParams
        layoutParams.height = containerWidth
        binding.projectDetailPosterContainer.layoutParams = layoutParams
    }

    /**
     * Cancels the pending measurement, which bumps the generation, and forgets the started and
     * failed keys. It also hides and clears the image view and its watermark. currentUrlKey is
     * left untouched; each caller sets it itself.
     */
    private fun resetImage() {
        cancelPendingLoad()
        startedLoadKey = null
        loadedKey = null
        binding.projectDetailPosterImage.visibility = View.GONE
        binding.projectDetailPosterImage.clear()
        binding.watermark.hide()
        clearImageBackground()
    }

    /**
     * Incrementing the generation invalidates every runnable and layout listener scheduled earlier
     * that captured the old value.
     */
    private fun cancelPendingLoad() {
        GlideViewHelper.clearTarget(binding.projectDetailPosterContainer, pendingLoadToken)
        pendingLoadToken = null
        pendingSizeKey = null
        generation += 1
    }

    private fun hideDebugInfo() {
        binding.projectDetailPosterDebugInfo.visibility = View.GONE
    }

    /**
     * Shows the failed-image background in the image view itself; the separate failed view stays
     * hidden.
     */
    private fun showFailedImage() {
        binding.projectDetailPosterImage.clearImage()
        binding.projectDetailPosterImage.setBackgroundResource(DrawableIds.failedImageBackground)
        binding.projectDetailPosterImage.visibility = View.VISIBLE
        binding.projectDetailPosterFailed.visibility = View.GONE
        binding.watermark.hide()
    }

    private fun clearImageBackground() {
        binding.projectDetailPosterImage.background = null
    }

    /**
     * bringToFront keeps the watermark drawn above its siblings after it is shown.
     */
    private fun showWatermark() {
        binding.watermark.show(true, WatermarkStyle.ImageCompact, anchorView = binding.projectDetailPosterImage)
        binding.watermark.bringToFront()
    }

    private fun updateActionsVisibility() {
        binding.projectDetailPosterActions.visibility = if (locked) View.GONE else View.VISIBLE
    }

    /**
     * Shows the edit guide only for an enabled, completed item whose action bar and edit button
     * are both visible, so a locked item or a hidden edit button never shows it. Each call that
     * shows it repositions the bubble and fires onImageEditGuideShown. It can run more than once
     * for one item, from bind and from every ready phase of the image.
     */
    fun updateGuideVisibility(item: ChatEvents.AnswerEvent) {
        val shouldShow = item.isImageGuideEnabled() &&
            item.status() == ArtifactCardStatus.Completed &&
            binding.projectDetailPosterActions.visibility == View.VISIBLE &&
            (
                binding.projectDetailPosterEdit.visibility == View.VISIBLE
            )
        binding.projectDetailPosterImageGuide.visibility = if (shouldShow) View.VISIBLE else View.GONE
        if (!shouldShow) return
        binding.projectDetailPosterImageGuideText.setText(ResourceIds.imageEditGuideText)
        postPositionGuide()
        onImageEditGuideShown(item)
    }

    /**
     * Posted so the action bar and edit button report their laid-out widths and positions.
     */
    private fun postPositionGuide() {
        binding.projectDetailPosterActions.post {
            positionImageGuide()
        }
    }

    /**
     * Aligns the guide under the edit button and returns early until all four views have a width.
     * The edit button center is measured from the start edge: in LTR, left 800 and width 100 give
     * 850; in RTL, frame width 1000, right 900 and width 100 give 1000−900+50 = 150.
     * LayoutMargins.guideStart combines that center with the arrow's center. The action bar's
     * start-side padding is then subtracted before the result becomes the guide's marginStart.
     */
    private fun positionImageGuide() {
        val imageFrame = binding.projectDetailPosterActions
        val statusText = binding.projectDetailPosterEdit
        val mediaFrame = binding.projectDetailPosterImageGuide
        val placeholder = binding.projectDetailPosterImageGuideArrow
        if (imageFrame.width <= 0 || statusText.width <= 0 || mediaFrame.width <= 0 || placeholder.width <= 0) {
            return
        }
        val isRtl = imageFrame.layoutDirection == android.util.LayoutDirection.RTL
        val statusCenter = if (isRtl) {
            imageFrame.width - statusText.right + statusText.width / 2
        } else {
            statusText.left + statusText.width / 2
        }
        val placeholderCenter = LayoutMargins.getMargin(placeholder, isRtl) + placeholder.width / 2
        val desiredStart = LayoutMargins.guideStart(statusCenter, placeholderCenter)
        val currentPadding = if (isRtl) imageFrame.paddingRight else imageFrame.paddingLeft
        val compensation = desiredStart - currentPadding
        val params = mediaFrame.layoutParams as ViewGroup.MarginLayoutParams
        params.marginStart = compensation
        mediaFrame.layoutParams = params
        showImageGuideBubble(isRtl)
    }

    companion object {
        /**
         * Caps the guide text width so that text, gap and close button fit between the bubble's
         * window position and the screen edge on the reading side. LTR example: screen 1080, side
         * padding 48 and bubble left 600 leave 432. Subtracting a gap of 16 and a close size of 64
         * gives 352, but never less than the configured minimum width.
         */
        private fun updateGuideTextWidth(controlFrame: FrameLayout, holder: PosterViewHolder, isRtl: Boolean) {
            if (controlFrame.width <= 0) return
            val resources = holder.itemView.resources
            val screenWidth = resources.displayMetrics.widthPixels
            val sidePadding = resources.getDimensionPixelSize(LayoutIds.imageGuideSidePadding)
            val innerGap = resources.getDimensionPixelSize(LayoutIds.imageGuideInnerGap)
            val closeSize = resources.getDimensionPixelSize(LayoutIds.imageGuideCloseSize)
            val location = IntArray(2)
            controlFrame.getLocationInWindow(location)
            val mediaLeft = location[0]
            val mediaRight = mediaLeft + controlFrame.width
            val availableWidth = if (isRtl) {
                mediaRight - sidePadding
            } else {
                screenWidth - sidePadding - mediaLeft
            }
            val maxWidth = (availableWidth - innerGap - closeSize).coerceAtLeast(
                resources.getDimensionPixelSize(LayoutIds.imageGuideTextMinWidth),
            )
            val titleView = holder.binding.projectDetailPosterImageGuideText
            // maxWidth is assigned only when it changes, avoiding a needless layout request on
            // every post.
            if (titleView.maxWidth != maxWidth) {
                titleView.maxWidth = maxWidth
            }
        }
    }
}
