/*
 * Shows a full-screen, horizontally paged viewer for the image list carried in the host activity's
 * args, with a page indicator, tool buttons, share and download entries, and a two-step first-use
 * spotlight guide. onViewCreated wires the views and submits the list to the pager, then jumps to
 * the initial page once the list is applied, sends entry analytics and decides whether to show the
 * guide. Every action finds its image by indexing args.images with pager.currentItem, so the
 * adapter list and args.images must stay in the same order. Tool actions either deliver a result
 * to the host, hand it the current item, or open download options through a router-provided
 * navigator. Guide state lives in guideStep and changes only through showGuideStep, which posts
 * its positioning so that view locations are read after layout.
 */
package com.altavik.shared.artifact.design

import android.app.LocaleManager
import android.graphics.RectF
import android.os.Build
import android.os.Bundle
import android.util.LayoutDirection
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import app.artifact.ArtifactDimenIds
import app.artifact.binding.GuideSpotlightBinding
import app.landemex.LogRegistry
import app.common.ids.AppLocaleManager
import app.common.ids.ResourceIds
import app.kvstore.MmkvStore
import app.multiimage.displayOf
import app.multiimage.DetailGuideTracker
import app.multiimage.GuideStep
import app.multiimage.ImageEventTracker
import app.multiimage.MultiImageDetailView
import app.multiimage.MultiImageIndicator
import app.multiimage.MultiImagePagerAdapter
import app.multiimage.MultiImageRequestBuilder
import app.artifact2.ArtifactNavigator
import app.ui.view.showToast
import com.cybetor.core.models.artifact.ArtifactDownloadRequest
import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs
import com.cybetor.core.models.chat.ChatV2MultiImageDetailResult
import com.cybetor.core.models.chat.ChatV2MultiImageItem
import com.zallerio.lib.arch.base.BaseFragment
import com.therouter.TheRouter
import image.progressive.ImagePreloader
import image.spec.ImageSpecFactory
import androidx.appcompat.app.AppCompatDelegate
import kotlinx.coroutines.launch
import insets.EdgeToEdgeUtils
import featuretoggle.FeatureToggleService
import androidx.core.os.ConfigurationCompat

/**
 * 多图大图查看页面。
 *
 * 功能：
 * - 横向 ViewPager2 分页浏览
 * - 页码指示器
 * - 高清 / 去背景 / 扩图 / 编辑等图片工具入口
 * - 分享 / 下载入口
 * - 首次使用引导
 */
class MultiImageDesignFragment : BaseFragment() {
    companion object

    /**
     * Non-null only between createView and onDestroyView. Posted runnables and coroutines read
     * this field and stop on null instead of using binding, which throws once the view is gone.
     */
    private var _binding: GuideSpotlightBinding? = null
    private val binding: GuideSpotlightBinding
        get() = _binding!!
    /**
     * Filled by scheduleInitialPageScroll with args.images, so adapter positions equal args.images
     * indexes, which getCurrentImage depends on.
     */
    private val adapter = MultiImagePagerAdapter()
    /**
     * Read by handleGuideFrameClick and trackMaskAction to decide what a tap on the spotlight
     * means; only showGuideStep assigns it.
     */
    private var guideStep: GuideStep = GuideStep.Hidden
    /**
     * Steps whose panel-show event has already been sent, so moving back and forth between steps
     * logs each at most once. Hidden is never added because getStepActionName returns null for it
     * first.
     */
    private val shownSteps = mutableSetOf<GuideStep>()
    /**
     * Lives on the fragment, not the view, so trackEntry reports at most once even if the view is
     * recreated.
     */
    private var sourceTracked = false
    /**
     * Set by checkGuideEligibility when the toggle lookup returns true; once set, later checks
     * return at once.
     */
    private var guideEligible = false
    /**
     * True while a checkGuideEligibility lookup is running, so a second call cannot start an
     * overlapping one.
     */
    private var guideInProgress = false
    /**
     * Held in a field so that onDestroyView can unregister the same instance it registered. A page
     * change refreshes the indicator and preloads that page's neighbours.
     */
    private val pageChangeListener = object : androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            updateIndicator(position)
            preloadAdjacentImages(position)
        }
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // attachToParent is false because the fragment machinery adds the returned root to the
        // container itself.
        _binding = GuideSpotlightBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before scheduleInitialPageScroll because it attaches the adapter and the page
        // callback that the initial scroll relies on. The guide is decided last, after the tool
        // views have their visibility.
        setupClickListeners()
        scheduleInitialPageScroll()
        trackImageOpened()
        trackEntry()
        showFirstGuideIfNeeded()
    }

    /**
     * 视图销毁时清理。
     */
    override fun onDestroyView() {
        // Detaching the adapter lets the pager drop its page views before the binding reference is
        // cleared.
        binding.pager.adapter = null
        binding.pager.unregisterOnPageChangeCallback(pageChangeListener)
        _binding = null
        super.onDestroyView()
    }

    /**
     * 初始化视图并设置所有按钮的点击监听器。
     */
    private fun setupClickListeners() {
        val binding = binding

        // Edge-to-edge handling is applied to footerFrame only; the bottom system-bar inset for
        // headerLayout is handled separately in setupBottomInsets.
        EdgeToEdgeUtils.applyTo(binding.footerFrame)
        updateFloatingToolsMargin()
        setupBottomInsets()
        // args is null when the activity is not a MultiImageDetailView. updateToolVisibility then
        // treats both flags as false and shows every tool.
        val args = getHostActivity()?.args
        updateToolVisibility(args)
        binding.pager.adapter = adapter
        // One page is kept on each side of the current page, the same neighbours that
        // preloadAdjacentImages warms.
        binding.pager.offscreenPageLimit = 1
        binding.pager.registerOnPageChangeCallback(pageChangeListener)

        binding.backButton.setOnClickListener {
            trackToolClick("back")
            getHostActivity()?.onDismissRequested()
        }
        // The click is tracked as "hd" while the command sent to the host is "upscale".
        binding.nextButton.setOnClickListener {
            trackToolClick("hd")
            sendCommandResult("upscale")
        }
        binding.playButton.setOnClickListener {
            trackToolClick("remove_background")
            sendCommandResult("remove_background")
        }
        // prevButton goes through startDetailEdit, which hands the item to the host directly
        // rather than sending a command result.
        binding.prevButton.setOnClickListener {
            trackToolClick("outpaint")
            startDetailEdit()
        }
        // Sharing sends no tool-click event, unlike the other buttons.
        binding.closeButton.setOnClickListener { shareImage() }
        binding.subtitleText.setOnClickListener {
            trackToolClick("command_edit")
            trackMarkEditEntryClick()
            openEditor()
        }
        binding.titleText.setOnClickListener {
            trackToolClick("download")
            downloadImage()
        }
        // What a tap on the spotlight frame does depends on guideStep: Step1 advances, Step2
        // closes, Hidden does nothing.
        binding.spotlightFrame.setOnClickListener { handleGuideFrameClick() }
        // Both "got it" and a tap on the overlay move Step1 to Step2. They differ only in the
        // action name that is logged.
        binding.emptyText.setOnClickListener {
            trackAction("got_it", "quick_edit")
            showGuideStep(GuideStep.Step2)
        }
        binding.overlay.setOnClickListener {
            trackAction("tool_area", "quick_edit")
            showGuideStep(GuideStep.Step2)
        }
        // divider is the Step2 highlight box. Tapping it closes the guide and opens the editor for
        // the current image.
        binding.divider.setOnClickListener {
            trackAction("markedit", "markedit")
            dismissGuide()
            openEditor()
        }
    }

    private fun setupBottomInsets() {
        val binding = binding
        // Captured once, so each inset dispatch sets the padding to the original value plus the
        // bar height instead of adding it again. With padding 16 and a 48 px bar, every pass gives
        // 64, never 112.
        val initialBottom = binding.headerLayout.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(binding.root) { _, insets ->
            val bottom = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            binding.headerLayout.updatePadding(bottom = initialBottom + bottom)
            // The insets are returned unconsumed, so child views still receive them.
            insets
        }
        // Forces a dispatch so the listener runs even if insets were delivered before it was set.
        ViewCompat.requestApplyInsets(binding.root)
    }

    private fun updateToolVisibility(args: ChatV2MultiImageDetailArgs?) {
        val binding = binding
        // Comparing with true makes null args count as not preview-only.
        val isPreviewOnly = args?.previewOnly == true
        val hideEditingActions = args?.hideEditingActions == true
        binding.listLayout.isVisible = !isPreviewOnly
        // The share button stays visible in every mode. shareImage itself returns early when
        // previewOnly is set.
        binding.closeButton.isVisible = true
        binding.nextButton.isVisible = !hideEditingActions
        binding.playButton.isVisible = !hideEditingActions
        binding.prevButton.isVisible = !hideEditingActions
        // The editor entry needs both flags to be off, whereas the three tool buttons above depend
        // only on hideEditingActions.
        binding.subtitleText.isVisible = !isPreviewOnly && !hideEditingActions
        val titleLayoutParams = binding.titleText.layoutParams as ViewGroup.MarginLayoutParams
        // titleText loses its start margin whenever either flag is set.
        val nextMarginStart = if (isPreviewOnly || hideEditingActions) {
            0
        } else {
            resources.getDimensionPixelSize(ArtifactDimenIds.bottomDownloadMarginStart)
        }
        titleLayoutParams.marginStart = nextMarginStart
        // Reassigning layoutParams requests a new layout; changing the existing object alone would
        // not.
        binding.titleText.layoutParams = titleLayoutParams
    }

    private fun updateIndicator(selectedIndex: Int) {
        // Draws the indicator into controlLayout from the adapter's current item count, so it
        // reflects the submitted list.
        MultiImageIndicator.update(binding.controlLayout, adapter.itemCount, selectedIndex)
    }

    private fun scheduleInitialPageScroll() {
        val args = getHostActivity()?.args ?: return
        val images = args.images
        // The commit callback runs after the list is applied, so setCurrentItem has pages to
        // select. Before that, the pager has no items to move to.
        adapter.submitList(images) {
            scrollToInitialPage(args, images)
        }
    }

    private fun scrollToInitialPage(args: ChatV2MultiImageDetailArgs, images: List<ChatV2MultiImageItem>) {
        // Clamps an out-of-range initial index to the last page. For example, initialIndex 5 with
        // 3 images selects index 2.
        val targetIndex = args.initialIndex.coerceAtMost(images.lastIndex)
        binding.pager.setCurrentItem(targetIndex, false)
        // Called explicitly because selecting the page that is already current (for example index
        // 0) does not fire onPageSelected.
        updateIndicator(targetIndex)
        val pager = binding.pager
        // Preloading needs a measured pager width. If layout is still pending, the preload waits
        // for the next layout pass.
        if (pager.isLaidOut && !pager.isLayoutRequested) {
            preloadAdjacentImages(targetIndex)
        } else {
            pager.addOnLayoutChangeListener(
                object : android.view.View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: android.view.View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        // Removes itself first, so the preload runs once and not on every later
                        // layout.
                        v.removeOnLayoutChangeListener(this)
                        preloadAdjacentImages(targetIndex)
                    }
                },
            )
        }
    }

    private fun preloadAdjacentImages(position: Int) {
        val activity = getHostActivity() ?: return
        val args = activity.args ?: return
        // Before layout the width is 0 and nothing is preloaded. A zero height falls back to the
        // width, which gives a square target.
        val width = binding.pager.width.takeIf { it > 0 } ?: return
        val height = binding.pager.height.takeIf { it > 0 } ?: width
        // Only the immediate neighbours are preloaded. At position 0 the list is -1 and 1, and
        // getOrNull drops -1, so only index 1 is preloaded.
        val neighbors = listOf(position - 1, position + 1)
        val neighborItems = neighbors.mapNotNull { index -> args.images.getOrNull(index) }
        neighborItems.forEach { item ->
            val itemKey = item.displayOf()
            // Items with a blank display value are skipped, because there is no URL to build a
            // spec from.
            if (itemKey.isBlank()) return@forEach
            val spec = ImageSpecFactory.buildSpec(
                originUrl = itemKey,
                targetWidth = width,
                targetHeight = height,
                quality = 90,
            )
            // The preload is tied to the pager view, with the pager's pixel size as the target.
            ImagePreloader.preload(
                view = binding.pager,
                spec = spec,
            )
        }
    }

    /**
     * 发送命令结果给调用方。
     *
     * @param action 命令动作
     */
    private fun sendCommandResult(action: String) {
        val activity = getHostActivity() ?: return
        // The host can refuse the instruction, in which case nothing is logged or shown.
        if (!activity.canSendImageInstruction()) return
        val currentItem = getCurrentImage()
        // A missing page or blank image skips the command: the skip is logged when logging is on,
        // and a toast is shown, but no result is delivered.
        if (currentItem == null || currentItem.displayOf().isBlank()) {
            // The message is built only when logging is enabled or forced and at least one sink
            // exists. Each sink receives the same line.
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks().isNotEmpty()) {
                val message = "event=command_action_skip reason=image_unavailable action=$action " +
                    "pageIndex=${binding.pager.currentItem}"
                for (sink in LogRegistry.sinks()) {
                    sink.info("artifact.multi_image.command", message, null)
                }
            }
            requireContext().showToast(ResourceIds.imageUnavailable)
            return
        }
        // With args gone at this point, the method returns silently after the checks above.
        val targetArgs = activity.args ?: return
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.sinks().isNotEmpty()) {
            val message = "event=command_action_result action=$action source=${targetArgs.source} " +
                "behavior=${targetArgs.behavior} pageIndex=${binding.pager.currentItem} ${getLocaleDebugInfo()}"
            for (sink in LogRegistry.sinks()) {
                sink.info("artifact.multi_image.command", message, null)
            }
        }
        // Falls back to the image's own artifactId when the args carry a blank one. For example,
        // args "" and item "a1" give "a1".
        val artifactId = targetArgs.artifactId.ifBlank { currentItem.artifactId }
        val result = ChatV2MultiImageDetailResult(
            action = action,
            image = currentItem,
            sessionId = targetArgs.sessionId,
            projectId = targetArgs.projectId,
            artifactId = artifactId,
        )
        // The result carries the action string, the image, and the session, project and artifact
        // ids.
        activity.deliverResult(result)
    }

    /**
     * 获取当前页面对应的图片项，并通过 HostActivity 触发选择回调。
     */
    private fun openEditor() {
        // 关闭引导遮罩
        showGuideStep(GuideStep.Hidden)
        // The guide is hidden even when there is no current image; onItemSelected is called only
        // when an item exists.
        getCurrentImage()?.let { item ->
            getHostActivity()?.onItemSelected(item)
        }
    }

    private fun startDetailEdit() {
        val currentItem = getCurrentImage()
        // Unlike sendCommandResult, no canSendImageInstruction check is made here. A missing or
        // blank image only shows the toast.
        if (currentItem == null || currentItem.displayOf().isBlank()) {
            requireContext().showToast(ResourceIds.imageUnavailable)
            return
        }
        val host = getHostActivity()
        // A missing host shows the same "image unavailable" toast as a missing image.
        if (host == null) {
            requireContext().showToast(ResourceIds.imageUnavailable)
            return
        }
        host.onItemPicked(currentItem)
    }

    /**
     * 获取当前选中页面的图片项。
     *
     * @return 当前页面图片项，若不存在则返回 null
     */
    private fun getCurrentImage(): ChatV2MultiImageItem? {
        val args = getHostActivity()?.args ?: return null
        // The pager's position indexes args.images directly. getOrNull turns a position past the
        // end, or an empty list, into null.
        val currentPosition = binding.pager.currentItem
        return args.images.getOrNull(currentPosition)
    }

    /**
     * 下载当前图片。
     */
    private fun downloadImage() {
        // Without args the method returns silently. A missing page or a null request from the
        // builder shows a toast instead.
        val args = getHostActivity()?.args ?: return
        val item = getCurrentImage()
        if (item == null) {
            requireContext().showToast(ResourceIds.imageUnavailable)
            return
        }
        val request = MultiImageRequestBuilder.buildDownloadRequest(
            args = args,
            item = item,
            pageIndex = binding.pager.currentItem,
        )
        if (request == null) {
            requireContext().showToast(ResourceIds.imageUnavailable)
            return
        }
        // Download and share differ only in which builder creates the request; both open the same
        // options UI.
        showDownloadOptions(request)
    }

    /**
     * 分享当前图片。
     */
    private fun shareImage() {
        val args = getHostActivity()?.args ?: return
        // In preview-only mode sharing is a silent no-op, even though the button stays visible.
        if (args.previewOnly) return
        val item = getCurrentImage()
        if (item == null) {
            requireContext().showToast(ResourceIds.imageUnavailable)
            return
        }
        val request = MultiImageRequestBuilder.buildShareRequest(
            args = args,
            item = item,
            pageIndex = binding.pager.currentItem,
        )
        if (request == null) {
            requireContext().showToast(ResourceIds.imageUnavailable)
            return
        }
        showDownloadOptions(request)
    }

    /**
     * Counts as shown only when a navigator is registered and returns true. A null navigator, a
     * false return or any thrown exception all lead to the "action failed" toast.
     */
    private fun showDownloadOptions(request: ArtifactDownloadRequest) {
        val shown = runCatching {
            val navigator = TheRouter.get(ArtifactNavigator::class.java)
            navigator?.showDownloadOptions(requireActivity(), request, null) { } == true
        }.getOrDefault(false)
        if (!shown) {
            requireContext().showToast(ResourceIds.actionFailed)
        }
    }

    /**
     * The guide is never offered in preview-only mode or when editing actions are hidden.
     */
    private fun showFirstGuideIfNeeded() {
        val activity = getHostActivity()
        val args = activity?.args
        if (args?.previewOnly == true) return
        if (activity?.args?.hideEditingActions == true) return
        // The bypass flag shows Step1 at once, skipping both the feature toggle and the
        // eligibility check.
        if (isGuideBypassed()) {
            showGuideStep(GuideStep.Step1)
            return
        }
        // The coroutine runs in the view's lifecycle scope and is cancelled with the view.
        // _binding is still checked after the lookup before any view is touched.
        viewLifecycleOwner.lifecycleScope.launch {
            val enabled = runCatching {
                val toggle = TheRouter.get(FeatureToggleService::class.java)
                // The == true comparison makes a missing toggle service count as disabled; any
                // exception also yields false through getOrDefault.
                toggle?.needShow("app_image_detail_first_guide_v530", false) == true
            }.getOrDefault(false)
            if (_binding == null) return@launch
            if (!enabled) return@launch
            showGuideStep(GuideStep.Step1)
            // Runs after Step1 is already visible, and only sets guideEligible; the guide display
            // does not wait for it.
            checkGuideEligibility()
        }
    }

    private fun checkGuideEligibility() {
        // Returns early when the result is already known or a lookup is running.
        if (guideEligible || guideInProgress) return
        guideInProgress = true
        viewLifecycleOwner.lifecycleScope.launch {
            val eligible = runCatching {
                val toggle = TheRouter.get(FeatureToggleService::class.java)
                toggle?.needShow("app_image_detail_first_guide_v530")
            }.getOrNull()
            if (eligible == true) guideEligible = true
            guideInProgress = false
        }
    }

    private fun dismissGuide() {
        // Returning when already hidden avoids toggling the guide views again.
        if (guideStep == GuideStep.Hidden) return
        showGuideStep(GuideStep.Hidden)
    }

    private fun handleGuideFrameClick() {
        // Logged before the state changes, so the event names the step that was on screen when
        // tapped.
        trackMaskAction()
        when (guideStep) {
            GuideStep.Step1 -> onGuideNextClicked()
            GuideStep.Step2 -> dismissGuide()
            GuideStep.Hidden -> Unit
        }
    }

    private fun onGuideNextClicked() {
        showGuideStep(GuideStep.Step2)
    }

    /**
     * The only writer of guideStep. spotlightFrame is visible in both steps; overlay and
     * pagerFrame show only in Step1, while divider, captionText and imageView show only in Step2.
     */
    private fun showGuideStep(step: GuideStep) {
        guideStep = step
        binding.spotlightFrame.isVisible = step != GuideStep.Hidden
        binding.overlay.isVisible = step == GuideStep.Step1
        binding.pagerFrame.isVisible = step == GuideStep.Step1
        binding.divider.isVisible = step == GuideStep.Step2
        binding.captionText.isVisible = step == GuideStep.Step2
        binding.imageView.isVisible = step == GuideStep.Step2
        when (step) {
            // The step layouts are posted and measure positions later; the visibility changes
            // above take effect first.
            GuideStep.Step1 -> showStep1Guide()
            GuideStep.Step2 -> showStep2Guide()
            GuideStep.Hidden -> Unit
        }
        // Hidden sends no event, and each step is reported once per fragment through shownSteps.
        trackGuideStepShown(step)
    }

    private fun updateFloatingToolsMargin() {
        val anchor = binding.backButton
        val tools = binding.listLayout
        // The margin is computed from backButton's top, so it must wait until the button has been
        // laid out.
        if (anchor.isLaidOut && !anchor.isLayoutRequested) {
            applyFloatingToolsMargin(anchor, tools)
            return
        }
        anchor.addOnLayoutChangeListener(
            object : android.view.View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: android.view.View,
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
                    applyFloatingToolsMargin(v, tools)
                }
            },
        )
    }

    // 浮动工具栏顶部与关闭按钮顶部对齐，并向上偏移固定距离
    private fun applyFloatingToolsMargin(anchor: View, tools: View) {
        val offset = resources.getDimensionPixelSize(ArtifactDimenIds.floatingToolsTopOffset)
        val toolsLayoutParams = tools.layoutParams as ViewGroup.MarginLayoutParams
        // The anchor's top is relative to its own parent, minus the offset, and clamped to 0. A
        // top of 40 with offset 12 gives 28; a top of 8 gives 0.
        toolsLayoutParams.topMargin = (anchor.top - offset).coerceAtLeast(0)
        tools.layoutParams = toolsLayoutParams
    }

    private fun showStep1Guide() {
        val frameHost = binding.listLayout
        val frame = binding.spotlightFrame
        // Posting defers the reads until after pending layout, so window locations and sizes are
        // current. _binding is checked because the view may be destroyed by then.
        frameHost.post {
            val binding = _binding ?: return@post
            val locHost = IntArray(2)
            val locFrame = IntArray(2)
            frameHost.getLocationInWindow(locHost)
            frame.getLocationInWindow(locFrame)
            // Converts listLayout's window position into spotlightFrame coordinates. A host at y
            // 300 and a frame at y 100, with host height 200, give headerTop 200 and headerCenterY
            // 300.
            val headerTop = locHost[1] - locFrame[1]
            val headerCenterY = headerTop + frameHost.height / 2
            val pagerHeight = resources.getDimensionPixelSize(ArtifactDimenIds.guideToolsEndMargin)
            val holeWidth = resources.getDimensionPixelSize(ArtifactDimenIds.guideToolHitHeight)
            val trackSize = resources.getDimensionPixelSize(ArtifactDimenIds.guideToolsWidth)
            val gap = dpToPx(7f)
            // Places the overlay so that a band of height holeWidth is centred on the tool column,
            // never above the frame's top.
            val pagerTop = (headerCenterY - holeWidth / 2).coerceAtLeast(0)
            val overlayMarginParams = binding.overlay.layoutParams as ViewGroup.MarginLayoutParams
            overlayMarginParams.topMargin = pagerTop
            binding.overlay.layoutParams = overlayMarginParams
            // The x position left of the tool track, measured from the frame's left edge.
            val trackRight = frame.width - trackSize - pagerHeight
            // Each spotlight hole is a button's rectangle relative to the frame, with a radius of
            // half that button's width.
            val holes = listOf(
                binding.nextButton.getRectInWindow(frame).let { it to it.width() / 2f },
                binding.playButton.getRectInWindow(frame).let { it to it.width() / 2f },
                binding.prevButton.getRectInWindow(frame).let { it to it.width() / 2f },
            )
            binding.spotlightView.setHoles(holes)
            val pagerWidth = resources.getDimensionPixelSize(ArtifactDimenIds.guideStep1Width)
            val layoutParams = binding.pagerFrame.layoutParams as FrameLayout.LayoutParams
            layoutParams.gravity = Gravity.TOP or Gravity.START
            // Puts pagerFrame a 7 dp gap to the left of trackRight. With frame 1080, trackSize
            // 150, pagerHeight 30, density 3 and pagerWidth 600, trackRight is 900, the gap is 21
            // px, and marginStart is 279.
            layoutParams.marginStart = (trackRight - gap - pagerWidth).coerceAtLeast(0)
            // Its top sits 29 dp above the tool column's centre, clamped to 0.
            layoutParams.topMargin = (headerCenterY - dpToPx(29f)).coerceAtLeast(0)
            binding.pagerFrame.layoutParams = layoutParams
        }
    }

    private fun showStep2Guide() {
        val subtitle = binding.subtitleText
        val frame = binding.spotlightFrame
        // Posted for the same reason as Step1: the subtitle's location is valid only after layout.
        subtitle.post {
            val binding = _binding ?: return@post
            val locSub = IntArray(2)
            val locFrame = IntArray(2)
            subtitle.getLocationInWindow(locSub)
            frame.getLocationInWindow(locFrame)
            val subW = subtitle.width
            val subH = subtitle.height
            val dividerSize = dpToPx(9f)
            val subY = locSub[1] - locFrame[1]
            // In RTL, marginStart with START gravity counts from the right edge, so the offset is
            // measured from the frame's right side. Frame x 0 width 1080 and subtitle x 800 width
            // 200 give subX 80.
            val subX = if (frame.layoutDirection == LayoutDirection.RTL) {
                (locFrame[0] + frame.width) - (locSub[0] + subW)
            } else {
                locSub[0] - locFrame[0]
            }
            val subCenterX = subX + subW / 2
            val dividerPadding = dpToPx(6f)
            // The highlight box pads the subtitle by 6 dp on each side and 9 dp above and below.
            // At density 2, a 100×40 subtitle gives a 124×76 box starting 18 px above it.
            val dividerWidth = subW + dividerPadding * 2
            val dividerHeight = subH + dividerSize * 2
            val dividerTop = subY - dividerSize
            val dividerStart = (subX - dividerPadding).coerceAtLeast(0)
            val pagerLayout = binding.divider.layoutParams as FrameLayout.LayoutParams
            pagerLayout.gravity = Gravity.TOP or Gravity.START
            pagerLayout.width = dividerWidth
            pagerLayout.height = dividerHeight
            pagerLayout.marginStart = dividerStart
            pagerLayout.topMargin = dividerTop.coerceAtLeast(0)
            binding.divider.layoutParams = pagerLayout
            // The hole uses left-to-right frame coordinates from getRectInWindow, whatever the
            // layout direction, with a fixed radius taken from the dimension resource.
            binding.spotlightView.setHoles(listOf(subtitle.getRectInWindow(frame) to resources.getDimensionPixelSize(ArtifactDimenIds.guideBottomHoleRadius).toFloat()))
            val imageSize = resources.getDimensionPixelSize(ArtifactDimenIds.guideArrowWidth)
            val imagePadding = resources.getDimensionPixelSize(ArtifactDimenIds.guideArrowHeight)
            // The arrow's top sits 9 dp plus the arrow dimension above the highlight box.
            val imageBottom = dividerTop - dpToPx(9f) - imagePadding
            val imageLayout = binding.imageView.layoutParams as FrameLayout.LayoutParams
            imageLayout.gravity = Gravity.TOP or Gravity.START
            // The arrow is centred on the subtitle's horizontal centre, clamped to 0.
            imageLayout.marginStart = (subCenterX - imageSize / 2).coerceAtLeast(0)
            imageLayout.topMargin = imageBottom.coerceAtLeast(0)
            binding.imageView.layoutParams = imageLayout
            binding.captionText.let { text ->
                val measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                text.measure(measureSpec, measureSpec)
                val captionWidth = text.measuredWidth
                val textPadding = resources.getDimensionPixelSize(ArtifactDimenIds.guideStep2TextHeight)
                val captionLayout = binding.captionText.layoutParams as FrameLayout.LayoutParams
                captionLayout.gravity = Gravity.TOP or Gravity.START
                captionLayout.marginStart = (subCenterX - captionWidth / 2).coerceAtLeast(0)
                // The caption sits above the arrow by 8 dp plus the text dimension.
                captionLayout.topMargin = (imageBottom - dpToPx(8f) - textPadding).coerceAtLeast(0)
                binding.captionText.layoutParams = captionLayout
            }
        }
    }

    /**
     * Returns the receiver's bounds in root's coordinate space, in pixels, by subtracting the two
     * window positions.
     */
    private fun View.getRectInWindow(root: View): RectF {
        val host = IntArray(2)
        val loc = IntArray(2)
        getLocationInWindow(host)
        root.getLocationInWindow(loc)
        val left = (host[0] - loc[0]).toFloat()
        val top = (host[1] - loc[1]).toFloat()
        return RectF(left, top, left + width, top + height)
    }

    private fun dpToPx(dp: Float): Int {
        // Truncates toward zero: 7 dp at density 2.625 is 18.375, which becomes 18 px.
        return (dp * resources.displayMetrics.density).toInt()
    }

    private fun trackEntry() {
        val args = getHostActivity()?.args ?: return
        // No entry event is sent in preview-only, hidden-editing or annotation_edit mode, and
        // sourceTracked keeps it to one per fragment.
        if (args.previewOnly || args.hideEditingActions || args.initialMode == "annotation_edit") return
        if (sourceTracked) return
        sourceTracked = true
        ImageEventTracker.trackMarkEditEntryShow(ImageEventTracker.normalizeSource(args.source))
    }

    private fun trackToolClick(action: String) {
        // A null source becomes an empty string before normalisation.
        ImageEventTracker.trackQuickEditActionClick(action, getAnalyticsSource())
    }

    private fun trackMarkEditEntryClick() {
        ImageEventTracker.trackMarkEditEntryClick(getAnalyticsSource())
    }

    private fun trackImageOpened() {
        val args = getHostActivity()?.args ?: return
        // Has the same mode filter as trackEntry but no once-guard, so it reports again each time
        // the view is created.
        if (args.previewOnly || args.hideEditingActions || args.initialMode == "annotation_edit") return
        val source = ImageEventTracker.normalizeSource(args.source)
        ImageEventTracker.trackQuickEditPanelShow(source)
    }

    private fun trackMaskAction() {
        // No mask event is sent while the guide is hidden.
        val stepName = getStepActionName(guideStep) ?: return
        trackAction("mask", stepName)
    }

    private fun trackAction(action: String, step: String) {
        DetailGuideTracker.trackDetailGuideActionClick(action, step, getTrackingSource())
    }

    private fun trackGuideStepShown(step: GuideStep) {
        val stepName = getStepActionName(step) ?: return
        // Set.add returns false for a step already recorded, which suppresses the repeat.
        if (!shownSteps.add(step)) return
        DetailGuideTracker.trackDetailGuidePanelShow(stepName, getTrackingSource())
    }

    /**
     * These names label both the panel-show and the action events; Hidden maps to null, which
     * callers treat as "do not log".
     */
    private fun getStepActionName(step: GuideStep): String? {
        return when (step) {
            GuideStep.Step1 -> "quick_edit"
            GuideStep.Step2 -> "markedit"
            GuideStep.Hidden -> null
        }
    }

    private fun getAnalyticsSource(): String {
        val source = getHostActivity()?.args?.source
        return ImageEventTracker.normalizeSource(source.orEmpty())
    }

    /**
     * The guide tracker maps the source with its own function, separately from the quick-edit
     * normalisation above.
     */
    private fun getTrackingSource(): String {
        val source = getHostActivity()?.args?.source
        return DetailGuideTracker.mapSourceName(source.orEmpty())
    }

    private fun getHostActivity(): MultiImageDetailView? {
        // Null when the fragment is detached or the activity is not a MultiImageDetailView.
        // Callers then skip the action or show a toast.
        return activity as? MultiImageDetailView
    }

    private fun getLocaleDebugInfo(): String {
        val context = requireContext()
        // Takes the first locale from resources, AppCompat, the framework and the stored setting.
        // An empty list or tag is printed as "-".
        val resourceLocale = ConfigurationCompat.getLocales(context.resources.configuration)
            .takeUnless { it.isEmpty() }
            ?.get(0)
            ?.toLanguageTag()
            .orEmpty()
        val appCompatLocale = AppCompatDelegate.getApplicationLocales()
            .takeUnless { it.isEmpty() }
            ?.get(0)
            ?.toLanguageTag()
            .orEmpty()
        // LocaleManager exists only from API 33 (TIRAMISU); on older versions this field is logged
        // as "-".
        val frameworkLocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.applicationContext.getSystemService(LocaleManager::class.java)
                ?.applicationLocales
                ?.takeUnless { it.isEmpty() }
                ?.get(0)
                ?.toLanguageTag()
                .orEmpty()
        } else {
            ""
        }
        val savedLocale = AppLocaleManager.storedOrDefaultLocaleTag().orEmpty()
        return "resLocale=${resourceLocale.ifBlank { "-" }} " +
            "appCompatLocale=${appCompatLocale.ifBlank { "-" }} " +
            "frameworkLocale=${frameworkLocale.ifBlank { "-" }} " +
            "savedLocale=${savedLocale.ifBlank { "-" }} " +
            "sdk=${Build.VERSION.SDK_INT}"
    }

    private fun isGuideBypassed(): Boolean {
        // A developer switch read from the key-value store. Any exception while reading counts as
        // false.
        return runCatching {
            MmkvStore.getBoolean("dev.image_guide.bypass_show_mark", false)
        }.getOrDefault(false)
    }

}
