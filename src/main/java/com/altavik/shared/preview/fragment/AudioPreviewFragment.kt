/*
 * Plays the audio at the resource's primary URL through a MediaPlayerController tied to the view
 * lifecycle, with a play/pause button, 15-second skips, a 0–1000 seek bar and a playback-speed
 * popup. onViewCreated wires the UI, starts playback and then, while the view is STARTED, runs two
 * coroutines. One collects the controller's UI state to drive the total-time label, the one-time
 * ready signal, failure, the play icon and the Lottie animation. The other polls the position
 * every 200 ms to move the seek bar and the time text and to work out isCompleted. The fields
 * isSeeking, isCompleted and speed are shared between these loops and the click handlers, and
 * onDestroyView releases the controller before the binding is cleared.
 */
package com.altavik.shared.preview.fragment

import android.content.res.ColorStateList
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cybetor.core.models.resource.ResourceInfo
import app.format.DurationFormatter
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.landemex.LogRegistry
import app.player.MediaPlayerController
import app.player.PlayerConfig
import app.chat.input.DimenRes
import app.chat.input.DrawableRes
import app.preview.StringRes
import app.preview2.AudioPreviewBinding
import app.resource.primaryUrl
import theme.ColorRes
import java.util.Locale

class AudioPreviewFragment : BasePreviewFragment() {

    private var binding: AudioPreviewBinding? = null
    private var playerController: MediaPlayerController? = null
    private var popupWindow: PopupWindow? = null
    /**
     * True from onStartTrackingTouch until onStopTrackingTouch; while it is set, the polling loop
     * leaves the seek bar and title text alone so it does not overwrite the user's drag.
     */
    private var isSeeking = false
    /**
     * Latches after the first ready state, so the ready log and sendContentReady run at most once
     * per fragment instance; onDestroyView does not reset it.
     */
    private var readyLogged = false
    /**
     * Rewritten every 200 ms by the polling loop and read by the play button and updatePlayState.
     */
    private var isCompleted = false
    /**
     * Kept as a fragment field, so a recreated view starts playback at the last chosen speed.
     */
    private var speed = 1f

    companion object {
        /**
         * The popup lists items in this order, top to bottom.
         */
        private val SPEEDS = floatArrayOf(
            0.5f,
            1f,
            2f,
        )

        fun newInstance(
            resource: ResourceInfo,
            renderToken: String,
        ): AudioPreviewFragment {
            return AudioPreviewFragment().apply {
                arguments = newArguments(resource = resource, renderToken = renderToken)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = AudioPreviewBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    /**
     * Teardown order matters: nulling playerController makes both coroutines' identity checks
     * fail, and binding is cleared last so the earlier steps can still reach the views.
     */
    override fun onDestroyView() {
        popupWindow?.dismiss()
        popupWindow = null
        binding?.seekBar?.setOnSeekBarChangeListener(null)
        binding?.playAnimView?.let {
            it.cancelAnimation()
            it.clearAnimation()
        }
        playerController?.release()
        playerController = null
        super.onDestroyView()
        binding = null
    }

    /**
     * Throws IllegalArgumentException before onCreateView or after onDestroyView, so code that may
     * run outside that window checks binding first.
     */
    private fun requireBinding(): AudioPreviewBinding = requireNotNull(binding)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val url = resourceInfo.primaryUrl()
        // With no URL, no controller is created and the buttons and seek bar are never wired; only
        // the failure UI is shown.
        if (url.isEmpty()) {
            if ((LogRegistry.isEnabled() || LogRegistry.alwaysLog) && LogRegistry.loggers().isNotEmpty()) {
                val message = "audio url empty resource=${resourceInfo.fileName}"
                for (logger in LogRegistry.loggers()) {
                    logger.w("AudioPreviewFragment", message, null)
                }
            }
            showFailed()
            return
        }

        updateSpeedLabel()
        setupButtons()
        setupSeekBar()

        // Both coroutines compare against this captured value so they stop acting once the base
        // class moves on to a newer view.
        val viewAlive = viewCreatedAt
        val controller = MediaPlayerController(requireContext())
        val playAnimation = requireBinding().playAnimView
        viewLifecycleOwner.lifecycle.addObserver(controller)
        controller.play(
            url = url,
            config = PlayerConfig(
                allowBackgroundPlayback = true,
                loop = false,
                playbackSpeed = speed,
            ),
        )
        // Assigned only after play() is called; the collectors use it with identity checks (===),
        // so a replaced or released controller stops them.
        playerController = controller
        // 开始调用 Lottie animate
        playAnimation.playAnimation()

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is cancelled when the view stops and restarts on start; the state is read
            // as a value elsewhere, so it holds a latest state to resume from.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                controller.getUiState().collect { state ->
                    if (!isGenerationCurrent(viewAlive) || playerController !== controller) return@collect
                    val currentBinding = binding ?: return@collect
                    // 确认仍是同一个 Lottie 视图
                    if (currentBinding.playAnimView !== playAnimation) return@collect

                    // A negative duration clamps to 0 and leaves the total label unchanged.
                    val durationMs = state.durationMs.coerceAtLeast(0L)
                    if (durationMs > 0) {
                        currentBinding.totalTimeView.text =
                            DurationFormatter.formatDuration(durationMs, durationMs)
                    }

                    // The first state that is neither loading nor in error counts as ready.
                    if (!readyLogged && !state.isLoading && !state.hasError) {
                        readyLogged = true
                        if ((LogRegistry.isEnabled() || LogRegistry.alwaysLog) && LogRegistry.loggers().isNotEmpty()) {
                            val message = "audio ready url=$url duration=${durationMs}ms"
                            for (logger in LogRegistry.loggers()) {
                                logger.d("AudioPreviewFragment", message, null)
                            }
                        }
                        sendContentReady("audio_ready")
                    }

                    // This runs on every emission with an error, so showFailed can be called more
                    // than once; icon and animation updates are skipped for those states.
                    if (state.hasError) {
                        showFailed()
                        return@collect
                    }

                    // isCompleted comes from the field last written by the polling loop, not from
                    // this state.
                    updatePlayState(
                        isPlaying = state.isPlaying,
                        isBuffering = state.isBuffering,
                        isCompleted = isCompleted,
                    )

                    // Lottie 播放控制
                    if (state.isPlaying) {
                        if (!playAnimation.isAnimating) {
                            playAnimation.resumeAnimation()
                        }
                    } else {
                        if (playAnimation.isAnimating) {
                            playAnimation.pauseAnimation()
                        }
                    }
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                while (isGenerationCurrent(viewAlive) && playerController === controller) {
                    // Exits the repeatOnLifecycle block when the binding is gone; it restarts on
                    // the next STARTED.
                    val currentBinding = binding ?: return@repeatOnLifecycle
                    val duration = controller.getDuration()
                    val currentPosition = controller.getCurrentPosition()
                    // Treated as finished within 250 ms of the end while not playing: with
                    // duration 60_000, position 59_800 passes (≥ 59_750), but 59_700 does not.
                    isCompleted = duration > 0 && !controller.isPlaying() &&
                            currentPosition >= duration - 250
                    if (!isSeeking && duration > 0) {
                        // The seek bar works on a 0–1000 scale: position 30_000 of 120_000 gives
                        // 0.25, so progress is 250.
                        val progress = (currentPosition.toFloat() / duration.toFloat()).coerceIn(0f, 1f)
                        currentBinding.seekBar.progress = (progress * 1000).toInt()
                        currentBinding.titleView.text =
                            DurationFormatter.formatDuration(currentPosition, duration)
                    }
                    delay(200L)
                }
            }
        }
    }

    private fun setupButtons() {
        // 后退按钮
        requireBinding().prevButton.setOnClickListener {
            val controller = playerController ?: return@setOnClickListener
            if (controller.getDuration() <= 0) return@setOnClickListener
            // Clamped at the start: from position 10_000 the target of -5_000 becomes 0.
            controller.seekTo((controller.getCurrentPosition() - 15_000L).coerceAtLeast(0L))
        }
        // 前进按钮
        requireBinding().nextButton.setOnClickListener {
            val controller = playerController ?: return@setOnClickListener
            val duration = controller.getDuration()
            if (duration <= 0) return@setOnClickListener
            // Clamped at the end: with duration 60_000 and position 50_000, the target of 65_000
            // becomes 60_000.
            controller.seekTo((controller.getCurrentPosition() + 15_000L).coerceAtMost(duration))
        }
        // 播放暂停按钮
        requireBinding().loadingContainer.setOnClickListener {
            val controller = playerController ?: return@setOnClickListener
            // Taps are ignored while buffering.
            if (controller.getUiState().value.isBuffering) return@setOnClickListener
            // After the end, a tap rewinds and plays again. The flag is cleared at once so a
            // second tap pauses instead of rewinding, until the next poll recomputes it.
            if (isCompleted) {
                controller.seekTo(0L)
                controller.resume()
                isCompleted = false
            } else if (controller.isPlaying()) {
                controller.pause()
            } else {
                controller.resume()
            }
        }
        requireBinding().currentTimeView.setOnClickListener { showSpeedMenu(it) }
        // 统一按钮图标着色
        val iconTint = ColorStateList.valueOf(ContextCompat.getColor(requireContext(), ColorRes.iconTint))
        requireBinding().prevButton.imageTintList = iconTint
        requireBinding().nextButton.imageTintList = iconTint
    }

    // 更新速度标签
    private fun updateSpeedLabel() {
        if (binding == null) return
        requireBinding().currentTimeView.text = getString(StringRes.speedLabel, formatSpeed(speed))
    }

    // 格式化速度
    private fun formatSpeed(value: Float): String {
        // Whole numbers are forced to one decimal: 1f gives "1.0" and 2f gives "2.0". Other values
        // use toString, so 0.5f gives "0.5". Locale.ROOT keeps the dot as the separator.
        return if (value == value.toInt().toFloat()) String.format(Locale.ROOT, "%.1f", value) else value.toString()
    }

    // 更新播放状态图标
    private fun updatePlayState(isPlaying: Boolean, isBuffering: Boolean, isCompleted: Boolean) {
        if (binding == null) return
        when {
            // Buffering wins over playing; the spinner replaces the artwork, and the control is
            // described as pause.
            isBuffering -> {
                // 缓冲中显示加载指示
                requireBinding().artworkView.visibility = View.GONE
                requireBinding().bufferingView.visibility = View.VISIBLE
                requireBinding().loadingContainer.contentDescription = getString(StringRes.contentDescPause)
            }
            isPlaying -> {
                // 播放中显示图标
                requireBinding().artworkView.visibility = View.VISIBLE
                requireBinding().bufferingView.visibility = View.GONE
                requireBinding().artworkView.setImageResource(DrawableRes.icPause)
                requireBinding().loadingContainer.contentDescription = getString(StringRes.contentDescPause)
            }
            else -> {
                // 未播放时显示图标
                requireBinding().artworkView.visibility = View.VISIBLE
                requireBinding().bufferingView.visibility = View.GONE
                requireBinding().artworkView.setImageResource(DrawableRes.icPlay)
                requireBinding().loadingContainer.contentDescription = getString(StringRes.contentDescPlay)
            }
        }
    }

    // 音频加载失败
    private fun showFailed() {
        // Null-safe, so it can run from the collector even if the binding is already gone.
        binding?.durationView?.visibility = View.VISIBLE
        binding?.controlsRow?.visibility = View.GONE
        sendContentFailed("audio_failed")
    }

    private fun setupSeekBar() {
        val seekBar = requireBinding().seekBar
        // Matches the 0–1000 scale the polling loop writes.
        seekBar.max = 1000
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress set by the polling loop arrives with fromUser false and is ignored
                // here.
                if (!fromUser) return
                val duration = playerController?.getDuration() ?: return
                if (duration <= 0) return
                // Only previews the time while dragging: progress 500 with duration 90_000 shows
                // 45_000. The real seek waits for release.
                val targetPosition = ((progress / 1000f) * duration).toLong()
                requireBinding().titleView.text = DurationFormatter.formatDuration(targetPosition, duration)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isSeeking = true
            }

            // Releasing the bar seeks and resumes if paused, so a drag always leaves audio
            // playing.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                isSeeking = false
                val duration = playerController?.getDuration() ?: return
                if (duration <= 0) return
                val targetPosition = ((seekBar.progress / 1000f) * duration).toLong()
                playerController?.seekTo(targetPosition)
                if (playerController?.isPlaying() != true) {
                    playerController?.resume()
                }
            }
        })
    }

    private fun showSpeedMenu(anchor: View) {
        val context = anchor.context
        // Only one speed popup is open at a time; a new tap replaces the old one.
        popupWindow?.dismiss()

        val popupWidth = resources.getDimensionPixelSize(DimenRes.speedPopupWidth)
        val popupItemHeight = resources.getDimensionPixelSize(DimenRes.speedPopupItemHeight)
        val popupItemPaddingHorizontal = resources.getDimensionPixelSize(DimenRes.speedPopupItemPadding)
        val popupItemTextSize = resources.getDimensionPixelSize(DimenRes.speedPopupTextSize)
        val popupMarginTop = resources.getDimensionPixelSize(DimenRes.speedPopupOffset)
        val popupView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            background = ContextCompat.getDrawable(context, DrawableRes.speedPopupBackground)
            layoutParams = ViewGroup.LayoutParams(popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        }

        SPEEDS.forEach { menuSpeed ->
            val item = TextView(context).apply {
                text = context.getString(StringRes.speedLabel, formatSpeed(menuSpeed))
                setTextColor(ContextCompat.getColor(context, ColorRes.menuText))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, popupItemTextSize.toFloat())
                gravity = Gravity.CENTER_VERTICAL
                isClickable = true
                isFocusable = true
                val outValue = TypedValue()
                // Resolves the theme's selectable background so each item shows touch feedback.
                context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
                setBackgroundResource(outValue.resourceId)
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    popupItemHeight,
                )
                // Only the horizontal padding is replaced; the item's existing vertical padding
                // stays.
                setPadding(
                    popupItemPaddingHorizontal,
                    paddingTop,
                    popupItemPaddingHorizontal,
                    paddingBottom,
                )
                // The new speed is stored before it is applied, so updateSpeedLabel and any later
                // PlayerConfig use it.
                setOnClickListener {
                    speed = menuSpeed
                    playerController?.setPlaybackSpeed(menuSpeed)
                    updateSpeedLabel()
                    popupWindow?.dismiss()
                }
            }
            popupView.addView(item)
        }

        // Focusable (the last argument), so the popup takes input; with isOutsideTouchable and a
        // background drawable, touching outside it dismisses it.
        popupWindow = PopupWindow(
            popupView,
            popupWidth,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true,
        ).apply {
            // 3 dp converted to pixels: at density 2.0 this is 6 px.
            elevation = 3f * context.resources.displayMetrics.density
            isOutsideTouchable = true
            setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        }
        // Shown below the speed label, pushed down by the configured offset.
        popupWindow?.showAsDropDown(
            anchor,
            0,
            popupMarginTop,
        )
    }
}
