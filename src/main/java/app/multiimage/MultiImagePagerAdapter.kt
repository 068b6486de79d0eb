/*
 * Binds each ChatV2MultiImageItem into a zoomable photo view with a loading indicator, an error
 * indicator and a watermark, loading a thumbnail first and then the original image. A bind first
 * sizes the photo from the item's known width and height, or from the root's size, once the root
 * has been laid out. It then waits until the photo has a usable size and starts the progressive
 * load. The load callbacks hide the loading indicator and add or reset the watermark. Each holder
 * keeps bindVersion, boundDisplay and loadedDisplay, and every delayed callback compares its
 * captured version and display against them before touching views. Recycling clears those fields
 * and views, so results for an earlier item are dropped.
 */
package app.multiimage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.artifact.ArtifactIconIds
import app.artifact.binding.PhotoViewerBinding
import app.landemex.LogRegistry
import app.photo.applyDefaultScales
import app.imageload.loadImageProgressive
import androidx.core.content.ContextCompat
import com.fenvetra.tiangong.R
import app.imageload.clearImages
import app.watermark.WatermarkStyle
import com.cybetor.core.models.chat.ChatV2MultiImageItem
import com.altavik.core.ui.loading.SkyImageLoadingPlaceholderView
import image.spec.ImageSpecFactory

/**
 * Tag handed to every log sink by logPager.
 */
private const val LOG_TAG = "MultiImagePager"

/**
 * 仅在日志开启且存在日志输出端时拼接消息，并分发给每个输出端。
 */
private inline fun logPager(message: () -> String) {
    // The message lambda is inline and runs only when logging is enabled, normally or forced, and
    // at least one sink is registered. When either condition fails, the string with its view
    // summaries is never built.
    if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
        val text = message()
        for (sink in LogRegistry.sinks) {
            sink.debug(LOG_TAG, text, null)
        }
    }
}

/**
 * 多图分页适配器
 *
 * 使用 [ListAdapter] + [DiffUtil] 实现差异化更新：
 * - **复用回收**（[onViewRecycled]）：清理旧图片和资源，防止复用后闪烁旧内容
 * - **渐进式加载**：使用 [loadImageProgressive] 先显示缩略图再显示原图，
 *   支持已知尺寸的模式和无尺寸兜底模式
 * - **布局**：PhotoView 缩放，水印、loading、错误状态指示器
 */
class MultiImagePagerAdapter : ListAdapter<ChatV2MultiImageItem, MultiImagePagerAdapter.ImageViewHolder>(ImageDiffCallback) {

    /**
     * ViewHolder：管理单张图片的视图绑定和加载。
     *
     * [bindVersion] 跟踪当前绑定版本，防止异步回调操作已回收/复用的 ViewHolder 时闪烁。
     */
    class ImageViewHolder(
        val binding: PhotoViewerBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Incremented at the start of each bind, and every deferred closure captures the value it
         * saw. If bind sets it to 3 and a rebind makes it 4, a callback still holding 3 fails its
         * check and does nothing.
         */
        private var bindVersion = 0
        /**
         * Display string of the item currently bound. onRecycled clears it without changing
         * bindVersion, so callbacks from before recycling fail on this comparison instead.
         */
        private var boundDisplay = ""
        /**
         * Display whose load finished with the photo laid out, set only in hideLoading. bind
         * compares it to the new display to decide whether the current drawable can be kept.
         */
        private var loadedDisplay = ""

        /**
         * Called from onViewRecycled, before the holder is reused for another position. It drops
         * display state, images, the watermark and both indicators so the next item does not
         * briefly show the old content.
         */
        fun onRecycled() {
            logPager {
                "event=view_recycled version=$bindVersion position=$bindingAdapterPosition bound=$boundDisplay" +
                    " root=${binding.root.viewSummary()}" +
                    " photo=${binding.photoView.viewSummary()}" +
                    " loading=${binding.container.visibility == View.VISIBLE}"
            }
            // Clearing both strings makes pending callbacks fail their boundDisplay check. It also
            // stops the next bind from taking the keepDisplayed path, which needs loadedDisplay to
            // match.
            boundDisplay = ""
            loadedDisplay = ""
            binding.root.clearImages()
            binding.watermark.reset()
            setErrorVisible(false)
            setLoadingVisible(false)
        }

        /**
         * Entry point from onBindViewHolder. It resets zoom, either keeps or clears the image, and
         * applies a ratio height. It then runs afterMeasured, which sizes the photo for
         * unknown-size items and calls bindPhoto, either now or after the next root layout.
         */
        fun bind(item: ChatV2MultiImageItem) {
            // New version for this bind, captured by afterMeasured and by every load callback
            // started from it.
            val version = ++bindVersion
            val photoView = binding.photoView
            val display = item.displayOf()
            // A rebind of the same display, for example after a content change from the DiffUtil
            // callback, keeps the drawable when the earlier load completed and the drawable is
            // still set. Only the watermark is reapplied, with no clear and no loading indicator.
            val keepDisplayed = loadedDisplay == display && photoView.drawable != null
            boundDisplay = display
            setErrorVisible(false)
            logPager {
                "event=bind_start version=$version position=$bindingAdapterPosition item=${item.itemSummary()} display=$display" +
                    " root=${binding.root.viewSummary()} photo=${photoView.viewSummary()}" +
                    " photoLp=${photoView.layoutParams.layoutParamsSummary()}" +
                    " loading=${binding.container.visibility == View.VISIBLE}" +
                    " keepDisplayed=$keepDisplayed loaded=$loadedDisplay"
            }
            // Resets zoom to the minimum scale without animation, so a zoom level from the
            // previous item does not carry over to this one.
            photoView.setScale(photoView.minimumScale, false)
            // Fresh load: the image and watermark are removed and the loading indicator is shown
            // until hideLoading runs for this version.
            if (!keepDisplayed) {
                loadedDisplay = ""
                photoView.setImageDrawable(null)
                binding.watermark.reset()
                setLoadingVisible(true)
            } else {
                addWatermark()
            }
            // Uses the item's own width and height, which may be null, to set the photo height.
            // This happens immediately if the root already has a width, otherwise after layout.
            applyRatioWhenReady(item.width, item.height, "bind_known_or_pending", version)
            // May run much later from a layout callback, so it re-checks that this bind is still
            // current before sizing or loading.
            val afterMeasured: () -> Unit = {
                val accepted = version == bindVersion && boundDisplay == display
                logPager {
                    "event=load_after_measured version=$version accepted=$accepted" +
                        " root=${binding.root.viewSummary()} photo=${photoView.viewSummary()}" +
                        " photoLp=${photoView.layoutParams.layoutParamsSummary()}"
                }
                if (accepted) {
                    // Runs before bindPhoto so an unknown-size item already has a layout height
                    // that bindPhoto can use as its target height.
                    applyFallbackHeight(item)
                    bindPhoto(item, display, version)
                }
            }
            // Root already has both dimensions, so loading can start without waiting.
            if (binding.root.width > 0 && binding.root.height > 0) {
                afterMeasured()
                return
            }
            logPager {
                "event=bind_wait_layout version=$version root=${binding.root.viewSummary()}" +
                    " photo=${photoView.viewSummary()}"
            }
            // The root is laid out with no layout pending but still has a zero dimension, so a
            // layout callback may never arrive; proceed now. bindPhoto later requests a layout
            // itself if the photo still lacks a size.
            if (binding.root.isLaidOut && !binding.root.isLayoutRequested) {
                afterMeasured()
            } else {
                binding.root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // One-shot: the listener removes itself on its first callback, so later
                        // layouts do not start extra loads.
                        view.removeOnLayoutChangeListener(this)
                        afterMeasured()
                    }
                })
            }
        }

        /**
         * Only for items without a known size. The photo height is set to the root height, or to
         * the root width when the height is 0. For example, a root of 1080x1920 gives 1920, and
         * 1080x0 gives 1080. With neither dimension positive, nothing changes.
         */
        private fun applyFallbackHeight(item: ChatV2MultiImageItem) {
            if (item.hasKnownSize()) {
                logPager {
                    "event=fallback_height_skip reason=known_size version=$bindVersion" +
                        " itemSize=${item.width ?: -1}x${item.height ?: -1}" +
                        " root=${binding.root.viewSummary()}" +
                        " photoLp=${binding.photoView.layoutParams.layoutParamsSummary()}"
                }
                return
            }
            val fallbackHeight = binding.root.height.takeIf { it > 0 }
                ?: binding.root.width.takeIf { it > 0 }
            if (fallbackHeight == null) {
                logPager {
                    "event=fallback_height_skip reason=no_measured_size version=$bindVersion" +
                        " root=${binding.root.viewSummary()}" +
                        " photo=${binding.photoView.viewSummary()}" +
                        " photoLp=${binding.photoView.layoutParams.layoutParamsSummary()}"
                }
                return
            }
            val layoutParams = binding.photoView.layoutParams
            // Layout params are reassigned only when the height differs, because reassigning them
            // requests a new layout pass.
            if (layoutParams.height != fallbackHeight) {
                logPager {
                    "event=fallback_height_apply version=$bindVersion oldHeight=${layoutParams.height}" +
                        " newHeight=$fallbackHeight root=${binding.root.viewSummary()}" +
                        " photo=${binding.photoView.viewSummary()}"
                }
                layoutParams.height = fallbackHeight
                binding.photoView.layoutParams = layoutParams
            } else {
                logPager {
                    "event=fallback_height_unchanged version=$bindVersion height=$fallbackHeight" +
                        " root=${binding.root.viewSummary()}" +
                        " photo=${binding.photoView.viewSummary()}"
                }
            }
        }

        /**
         * Same height choice as applyFallbackHeight (root height, else root width). Only the
         * load-failure path calls it, for unknown-size items, so the cleared photo still takes up
         * space next to the error indicator.
         */
        private fun applyErrorHeight() {
            val errorHeight = binding.root.height.takeIf { it > 0 }
                ?: binding.root.width.takeIf { it > 0 }
            if (errorHeight == null) {
                logPager {
                    "event=error_height_skip reason=no_measured_size version=$bindVersion" +
                        " root=${binding.root.viewSummary()}" +
                        " photo=${binding.photoView.viewSummary()}"
                }
                return
            }
            val layoutParams = binding.photoView.layoutParams
            if (layoutParams.height != errorHeight) {
                logPager {
                    "event=error_height_apply version=$bindVersion oldHeight=${layoutParams.height}" +
                        " newHeight=$errorHeight root=${binding.root.viewSummary()}" +
                        " photo=${binding.photoView.viewSummary()}"
                }
                layoutParams.height = errorHeight
                binding.photoView.layoutParams = layoutParams
            } else {
                logPager {
                    "event=error_height_unchanged version=$bindVersion height=$errorHeight" +
                        " root=${binding.root.viewSummary()}" +
                        " photo=${binding.photoView.viewSummary()}"
                }
            }
        }

        /**
         * Applies the ratio height as soon as the root has a width. Otherwise it follows bind's
         * rule: apply now if the root is laid out with no pending layout, else wait for one layout
         * change.
         */
        private fun applyRatioWhenReady(
            srcWidth: Int?,
            srcHeight: Int?,
            reason: String,
            version: Int
        ) {
            // Only the root width is tested here; the root height is passed on to scaledHeight as
            // it is, even when 0.
            if (binding.root.width > 0) {
                applyRatioHeight(srcWidth, srcHeight, reason, version)
                return
            }
            logPager {
                "event=ratio_height_wait_layout reason=$reason version=$version currentVersion=$bindVersion" +
                    " sourceSize=${srcWidth ?: -1}x${srcHeight ?: -1} root=${binding.root.viewSummary()}"
            }
            // Built before the branch but registered only in the else case; it removes itself
            // after its first call.
            val afterLayout = object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    applyRatioHeight(srcWidth, srcHeight, reason, version)
                }
            }
            if (binding.root.isLaidOut && !binding.root.isLayoutRequested) {
                applyRatioHeight(srcWidth, srcHeight, reason, version)
            } else {
                binding.root.addOnLayoutChangeListener(afterLayout)
            }
        }

        /**
         * OutpaintSizeCalculator.scaledHeight takes the root width, root height and source size. A
         * null result means no height is applied. reason and version are used here only in log
         * text.
         */
        private fun applyRatioHeight(
            srcWidth: Int?,
            srcHeight: Int?,
            reason: String,
            version: Int
        ) {
            val height = OutpaintSizeCalculator.INSTANCE.scaledHeight(
                binding.root.width,
                binding.root.height,
                srcWidth,
                srcHeight
            )
            if (height == null) {
                logPager {
                    "event=ratio_height_skip reason=$reason version=$version currentVersion=$bindVersion" +
                        " sourceSize=${srcWidth ?: -1}x${srcHeight ?: -1} root=${binding.root.viewSummary()}" +
                        " photo=${binding.photoView.viewSummary()}" +
                        " photoLp=${binding.photoView.layoutParams.layoutParamsSummary()}"
                }
                return
            }
            val layoutParams = binding.photoView.layoutParams
            // Layout params are reassigned only on an actual change, which avoids an extra layout
            // request on repeated calls.
            if (layoutParams.height != height) {
                logPager {
                    "event=ratio_height_apply reason=$reason version=$version currentVersion=$bindVersion" +
                        " oldHeight=${layoutParams.height} newHeight=$height" +
                        " sourceSize=${srcWidth ?: -1}x${srcHeight ?: -1} root=${binding.root.viewSummary()}" +
                        " photo=${binding.photoView.viewSummary()}"
                }
                layoutParams.height = height
                binding.photoView.layoutParams = layoutParams
            } else {
                logPager {
                    "event=ratio_height_unchanged reason=$reason version=$version currentVersion=$bindVersion" +
                        " height=$height sourceSize=${srcWidth ?: -1}x${srcHeight ?: -1}" +
                        " root=${binding.root.viewSummary()}" +
                        " photo=${binding.photoView.viewSummary()}"
                }
            }
        }

        /**
         * Chooses the load size. It uses the photo's measured size when both dimensions are
         * positive. Otherwise it uses the photo width plus a positive layout-param height. If
         * neither is available, it retries itself after the next root layout.
         */
        private fun bindPhoto(
            item: ChatV2MultiImageItem,
            display: String,
            version: Int
        ) {
            val photoView = binding.photoView
            // Stale bind or recycled holder: nothing is loaded, and no retry listener is
            // registered.
            if (version != bindVersion || boundDisplay != display) {
                logPager {
                    "event=photo_load_skip reason=stale version=$version currentVersion=$bindVersion" +
                        " bound=$boundDisplay display=$display root=${binding.root.viewSummary()}" +
                        " photo=${photoView.viewSummary()}" +
                        " photoLp=${photoView.layoutParams.layoutParamsSummary()}"
                }
                return
            }
            if (photoView.width > 0 && photoView.height > 0) {
                loadPhoto(item, display, photoView.width, photoView.height, version)
                return
            }
            // This path covers the case where the width is measured but the height is not. For
            // example, a photo 1080 wide and 0 high, with layout params height 1440 from
            // applyRatioHeight, loads at 1080x1440 without waiting. Null layout params give no
            // target height.
            val targetHeight = photoView.height.takeIf { it > 0 }
                ?: photoView.layoutParams
                    ?.height
                    ?.takeIf { it > 0 }
            if (photoView.width > 0 && targetHeight != null) {
                logPager {
                    "event=photo_target_height_load version=$version currentVersion=$bindVersion" +
                        " targetHeight=$targetHeight root=${binding.root.viewSummary()}" +
                        " photo=${photoView.viewSummary()}" +
                        " photoLp=${photoView.layoutParams.layoutParamsSummary()}"
                }
                loadPhoto(item, display, photoView.width, targetHeight, version)
                return
            }
            logPager {
                "event=photo_wait_layout version=$version currentVersion=$bindVersion" +
                    " root=${binding.root.viewSummary()} photo=${photoView.viewSummary()}" +
                    " photoLp=${photoView.layoutParams.layoutParamsSummary()}"
            }
            // A laid-out root with no pending layout would produce no layout change by itself. A
            // layout is requested so the listener below is called.
            if (binding.root.isLaidOut && !binding.root.isLayoutRequested) {
                binding.root.requestLayout()
            }
            // One-shot retry; the staleness check at the top of bindPhoto stops retries that
            // belong to an older bind.
            binding.root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    bindPhoto(item, display, version)
                }
            })
        }

        /**
         * Builds the image spec for the target size, then starts the progressive load. Each
         * callback recomputes accepted from the captured version and display, so only the current
         * bind changes views or state.
         */
        private fun loadPhoto(
            item: ChatV2MultiImageItem,
            display: String,
            width: Int,
            height: Int,
            version: Int
        ) {
            val photoView = binding.photoView
            // The spec supplies the original and thumbnail URLs for the given target size and
            // quality 90.
            val imageSpec = ImageSpecFactory.buildSpec(
                originUrl = display,
                targetWidth = width,
                targetHeight = height,
                quality = 90
            )
            val originalUrl = imageSpec.originalUrl
            val thumbnailUrl = imageSpec.thumbnailUrl
            // When the spec's original URL differs from the display string, the display string is
            // passed as the loader's error value. When they are equal, no error value is passed.
            val thumbnailFallback = display.takeIf { it != originalUrl }
            logPager {
                "event=progressive_load_start version=$version currentVersion=$bindVersion" +
                    " displayWidth=$width displayHeight=$height" +
                    " override=${width.coerceAtLeast(1)}x${height.coerceAtLeast(1)}" +
                    " hasThumb=${thumbnailUrl.isNotBlank()} display=$display originalUrl=$originalUrl" +
                    " thumbnailUrl=$thumbnailUrl fallbackUrl=${thumbnailFallback ?: ""}" +
                    " root=${binding.root.viewSummary()} photo=${photoView.viewSummary()}" +
                    " photoLp=${photoView.layoutParams.layoutParamsSummary()}"
            }
            // Override sizes are clamped to at least 1, so a zero width or height is never handed
            // to the loader.
            photoView.loadImageProgressive(
                fullUrl = originalUrl,
                thumbUrl = thumbnailUrl,
                placeHolder = ArtifactIconIds.iconH,
                error = thumbnailFallback,
                fallback = null,
                configure = null,
                skipCache = false,
                overrideWidthPx = width.coerceAtLeast(1),
                overrideHeightPx = height.coerceAtLeast(1),
                onThumbnailReady = {
                    val accepted = version == bindVersion && boundDisplay == display
                    logPager {
                        "event=thumbnail_ready version=$version currentVersion=$bindVersion accepted=$accepted" +
                            " bound=$boundDisplay display=$display root=${binding.root.viewSummary()}" +
                            " photo=${photoView.viewSummary()}" +
                            " photoLp=${photoView.layoutParams.layoutParamsSummary()}" +
                            " loading=${binding.container.visibility == View.VISIBLE}"
                    }
                    if (accepted) {
                        // The thumbnail hides the loading indicator but adds no watermark;
                        // onResourceReady adds it once the original arrives.
                        setErrorVisible(false)
                        hideLoading(display, version, "thumbnail_ready")
                    }
                },
                onResourceReady = {
                    val accepted = version == bindVersion && boundDisplay == display
                    logPager {
                        "event=original_ready version=$version currentVersion=$bindVersion accepted=$accepted" +
                            " bound=$boundDisplay display=$display root=${binding.root.viewSummary()}" +
                            " photo=${photoView.viewSummary()}" +
                            " photoLp=${photoView.layoutParams.layoutParamsSummary()}" +
                            " loading=${binding.container.visibility == View.VISIBLE}"
                    }
                    if (accepted) {
                        // Watermark first, then hideLoading. hideLoading records loadedDisplay,
                        // which lets a later rebind of the same display keep this image.
                        setErrorVisible(false)
                        addWatermark()
                        hideLoading(display, version, "original_ready")
                    }
                },
                onLoadFailed = {
                    val accepted = version == bindVersion && boundDisplay == display
                    logPager {
                        "event=load_failed version=$version currentVersion=$bindVersion accepted=$accepted" +
                            " hasKnownSize=${item.hasKnownSize()} bound=$boundDisplay display=$display" +
                            " originalUrl=$originalUrl thumbnailUrl=$thumbnailUrl" +
                            " root=${binding.root.viewSummary()} photo=${photoView.viewSummary()}" +
                            " photoLp=${photoView.layoutParams.layoutParamsSummary()}" +
                            " loading=${binding.container.visibility == View.VISIBLE}"
                    }
                    if (accepted) {
                        // The separator view is the error indicator (see setErrorVisible). The
                        // drawable is cleared, so even if hideLoading records loadedDisplay, a
                        // rebind reloads, because keepDisplayed needs a non-null drawable.
                        binding.watermark.reset()
                        if (!item.hasKnownSize()) {
                            applyErrorHeight()
                        }
                        photoView.setImageDrawable(null)
                        setErrorVisible(true)
                        hideLoading(display, version, "load_failed")
                    }
                },
                onDrawableReady = { drawable ->
                    val accepted = version == bindVersion && boundDisplay == display
                    logPager {
                        "event=drawable_ready version=$version currentVersion=$bindVersion accepted=$accepted" +
                            " hasKnownSize=${item.hasKnownSize()}" +
                            " intrinsic=${drawable.intrinsicWidth}x${drawable.intrinsicHeight}" +
                            " root=${binding.root.viewSummary()} photo=${photoView.viewSummary()}" +
                            " photoLp=${photoView.layoutParams.layoutParamsSummary()}"
                    }
                    if (accepted && !item.hasKnownSize()) {
                        // For unknown-size items, the decoded drawable's intrinsic size becomes
                        // the source size for the ratio height. This replaces the root-based
                        // fallback height.
                        applyRatioWhenReady(
                            srcWidth = drawable.intrinsicWidth,
                            srcHeight = drawable.intrinsicHeight,
                            reason = "drawable_ready",
                            version = version
                        )
                    }
                    if (accepted) {
                        setErrorVisible(false)
                        // Realigns the watermark with the newly set drawable; the same sync runs
                        // on every matrix change of the photo view.
                        binding.watermark.syncWithTarget()
                    }
                }
            )
        }

        /**
         * Shows the compact image watermark bound to the photo view; callers reach it only for the
         * current bind.
         */
        private fun addWatermark() {
            binding.watermark.update(
                shown = true,
                style = WatermarkStyle.ImageCompact,
                imageView = binding.photoView
            )
        }

        /**
         * The separator view acts as the error indicator; GONE rather than INVISIBLE, so it takes
         * no space when hidden.
         */
        private fun setErrorVisible(visible: Boolean) {
            binding.separator.visibility = if (visible) View.VISIBLE else View.GONE
        }

        /**
         * Shows or hides the loading container. Showing it also resets the watermark, so no
         * watermark stays over an image that is still loading.
         */
        private fun setLoadingVisible(visible: Boolean) {
            val wasVisible = binding.container.visibility == View.VISIBLE
            logPager {
                "event=loading_visibility version=$bindVersion from=$wasVisible to=$visible" +
                    " root=${binding.root.viewSummary()}" +
                    " photo=${binding.photoView.viewSummary()}" +
                    " photoLp=${binding.photoView.layoutParams.layoutParamsSummary()}"
            }

            binding.container.visibility = if (visible) View.VISIBLE else View.GONE

            if (visible) {
                binding.watermark.reset()
            }
        }

        /**
         * Hides the loading indicator for the current bind only, and only once the photo has a
         * positive height, so the indicator stays up while the photo is collapsed to 0. It records
         * loadedDisplay on success, or waits for the photo's next layout.
         */
        private fun hideLoading(
            display: String,
            version: Int,
            source: String
        ) {
            val photoView = binding.photoView
            if (version != bindVersion || boundDisplay != display) {
                logPager {
                    "event=hide_loading_skip reason=$source version=$version currentVersion=$bindVersion" +
                        " accepted=false bound=$boundDisplay display=$display" +
                        " root=${binding.root.viewSummary()} photo=${photoView.viewSummary()}" +
                        " photoLp=${photoView.layoutParams.layoutParamsSummary()}" +
                        " loading=${binding.container.visibility == View.VISIBLE}"
                }
                return
            }
            if (photoView.height > 0) {
                loadedDisplay = display
                setLoadingVisible(false)
                return
            }
            logPager {
                "event=hide_loading_wait_photo_layout reason=$source version=$version currentVersion=$bindVersion" +
                    " root=${binding.root.viewSummary()} photo=${photoView.viewSummary()}" +
                    " photoLp=${photoView.layoutParams.layoutParamsSummary()}" +
                    " loading=${binding.container.visibility == View.VISIBLE}"
            }
            // The photo is laid out with no pending layout, so no callback would come. The check
            // is done once now, and if the height is still 0, the loading indicator stays visible.
            if (photoView.isLaidOut && !photoView.isLayoutRequested) {
                val stillCurrent = version == bindVersion && boundDisplay == display
                logPager {
                    "event=hide_loading_after_photo_layout reason=$source version=$version" +
                        " currentVersion=$bindVersion accepted=$stillCurrent bound=$boundDisplay display=$display" +
                        " root=${binding.root.viewSummary()} photo=${photoView.viewSummary()}" +
                        " photoLp=${photoView.layoutParams.layoutParamsSummary()}" +
                        " loading=${binding.container.visibility == View.VISIBLE}"
                }
                if (stillCurrent && photoView.height > 0) {
                    loadedDisplay = display
                    setLoadingVisible(false)
                }
                return
            }
            // One-shot listener on the photo view. It checks again that the bind is current,
            // because a rebind or recycle may happen before the layout does.
            photoView.addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        photoView.removeOnLayoutChangeListener(this)
                        val stillCurrent = version == bindVersion && boundDisplay == display
                        logPager {
                            "event=hide_loading_after_photo_layout reason=$source version=$version" +
                                " currentVersion=$bindVersion accepted=$stillCurrent bound=$boundDisplay" +
                                " display=$display root=${binding.root.viewSummary()}" +
                                " photo=${photoView.viewSummary()}" +
                                " photoLp=${photoView.layoutParams.layoutParamsSummary()}" +
                                " loading=${binding.container.visibility == View.VISIBLE}"
                        }
                        if (stillCurrent && photoView.height > 0) {
                            loadedDisplay = display
                            setLoadingVisible(false)
                        }
                    }
                }
            )
        }
    }

    /**
     * Holder state and views are cleared before the ListAdapter base handling runs.
     */
    override fun onViewRecycled(holder: ImageViewHolder) {
        holder.onRecycled()
        super.onViewRecycled(holder)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        // Any load still pending for this holder becomes stale, because bind increments its
        // version.
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val binding = PhotoViewerBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // Each new photo view gets the default zoom scales once; binds only reset the current
        // scale.
        binding.photoView.applyDefaultScales()
        // Keeps the watermark aligned while the user zooms or pans. Next, if the first child of
        // the loading container is the placeholder view, its indicator and text take the theme
        // color; otherwise no color is set.
        binding.photoView.setOnMatrixChangeListener { binding.watermark.syncWithTarget() }
        (binding.container.getChildAt(0) as? SkyImageLoadingPlaceholderView)?.setIndicatorAndTextColor(
            ContextCompat.getColor(parent.context, R.color.core_image_loading_indicator)
        )
        return ImageViewHolder(binding)
    }

    /**
     * DiffUtil 差异化回调：按图片项的 key 判断是否同一项，按相等性判断内容是否变化。
     */
    object ImageDiffCallback : DiffUtil.ItemCallback<ChatV2MultiImageItem>() {
        /**
         * Identity is the item key, so an item whose key is unchanged keeps its position and
         * holder across list updates.
         */
        override fun areItemsTheSame(
            oldItem: ChatV2MultiImageItem,
            newItem: ChatV2MultiImageItem
        ): Boolean {
            return oldItem.itemKey() == newItem.itemKey()
        }

        override fun areContentsTheSame(
            oldItem: ChatV2MultiImageItem,
            newItem: ChatV2MultiImageItem
        ): Boolean {
            // Relies on the item's equals. When it returns false, the item is rebound, and
            // keepDisplayed avoids a reload if the display string and loaded drawable are
            // unchanged.
            return oldItem == newItem
        }
    }
}
