/*
 * Hosts a media3 PlayerView and a VideoControlsView inside an AspectRatioFrameLayout, and forwards
 * playback commands to a PlaybackController. A source given before the view is attached is held
 * and applied on attach. applySource sets the resize mode, loads the URL, and then connects the
 * controller's player to the view and to a video-size listener. That listener keeps the frame, the
 * controls and an optional callback at the video's aspect ratio. On attach the view registers
 * itself and the controller as lifecycle observers and feeds the controller's state into the
 * controls; detach undoes both.
 */
package com.altavik.core.player

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import app.landemex.LogRegistry
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import app.player.PlayerConfig
import app.player.PlayerUiState
import app.provider3.ConfigProvider
import app.player2.PlaybackController
import app.player2.VideoControlsView
import dagger.hilt.android.EntryPointAccessors

/**
 * Also a DefaultLifecycleObserver, but only onStart is overridden, and it only posts a log line.
 */
class SkyPlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), DefaultLifecycleObserver {
    
    private val playerView = PlayerView(context).apply {
        // The built-in media3 controller is off, so VideoControlsView, layered on top in the same
        // frame, supplies all controls.
        setUseController(false)
    }
    
    private val aspectRatioFrame = AspectRatioFrameLayout(context).apply {
        // FIT is only the starting mode; applySource replaces it with config.resizeMode on both
        // the frame and the PlayerView.
        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
    }
    
    private val controls = VideoControlsView(context)
    /**
     * Set together by loadSource while detached and cleared together on attach, so only the latest
     * pair is kept.
     */
    private var pendingUrl: String? = null
    private var pendingConfig: PlayerConfig? = null
    private var videoAspectRatioListener: ((Float) -> Unit)? = null
    /**
     * Kept so that detach removes the observers from the same lifecycle they were added to, even
     * if the view tree's owner has changed since.
     */
    private var observedOwner: LifecycleOwner? = null
    private var stateJob: Job? = null
    
    /**
     * Built at construction from the application context, with payload2 taken from the Hilt
     * ConfigProvider entry point, so the application must be Hilt-enabled.
     */
    private val playbackManager = PlaybackController(
        context.applicationContext,
        EntryPointAccessors.fromApplication(context.applicationContext, ConfigProvider::class.java).payload2,
    )
    
    val uiState: StateFlow<PlayerUiState> = playbackManager.state
    
    private val videoSizeListener = object : Player.Listener {
        override fun onVideoSizeChanged(videoSize: VideoSize) {
            // A zero dimension would divide by zero or give a ratio of 0, so such sizes are
            // ignored. The ratio is width * pixel ratio / height, for example 1920 * 1.0 / 1080 ≈ 1.78.
            if (videoSize.width > 0 && videoSize.height > 0) {
                val pixelRatio = videoSize.pixelWidthHeightRatio
                val aspectRatio = (videoSize.width * pixelRatio) / videoSize.height
                aspectRatioFrame.setAspectRatio(aspectRatio)
                controls.setVideoAspectRatio(aspectRatio)
                videoAspectRatioListener?.invoke(aspectRatio)
            }
        }
    }

    init {
        aspectRatioFrame.addView(
            playerView,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT),
        )
        aspectRatioFrame.addView(
            controls,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT),
        )
        addView(
            aspectRatioFrame,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER),
        )
        // Binds the controls once here; later state also reaches them through applyState in the
        // collector started on attach.
        controls.bind(playbackManager, playbackManager.state)
    }

    fun loadSource(url: String, config: PlayerConfig) {
        // Example: two calls before attach leave only the second url and config, which
        // onAttachedToWindow applies.
        if (!isAttachedToWindow) {
            pendingUrl = url
            pendingConfig = config
            return
        }
        applySource(url, config)
    }

    fun applySource(url: String, config: PlayerConfig) {
        playerView.resizeMode = config.resizeMode
        aspectRatioFrame.resizeMode = config.resizeMode
        // A ratio of 0 or below keeps the frame's current ratio, and unlike
        // setInitialVideoAspectRatio this path does not call videoAspectRatioListener.
        if (config.initialAspectRatio > 0f) {
            aspectRatioFrame.setAspectRatio(config.initialAspectRatio)
            controls.setVideoAspectRatio(config.initialAspectRatio)
        }
        playbackManager.load(url, config)
        // The player is read after load, so the listener and the view attach to whatever player
        // the controller holds once loading is done.
        val currentPlayer = playbackManager.player
        // Removing before adding means a player kept across several loads carries the listener
        // once, not once per load.
        currentPlayer?.removeListener(videoSizeListener)
        currentPlayer?.addListener(videoSizeListener)
        playerView.player = currentPlayer
        // GONE rather than INVISIBLE, so hidden controls also take no space in the frame.
        controls.visibility = if (config.showControls) View.VISIBLE else View.GONE
        if (config.showControls) {
            controls.showControls()
        }
    }

    fun play() = playbackManager.play()

    fun pause() = playbackManager.pause()

    /**
     * The listener is removed before the view's player is cleared and the manager released,
     * while playbackManager.player is still reachable.
     */
    fun release() {
        playbackManager.player?.removeListener(videoSizeListener)
        videoAspectRatioListener = null
        playerView.player = null
        playbackManager.release()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Without a lifecycle owner, nothing is observed and the controls get no state updates,
        // but a pending source is still applied. The collector runs in the owner's lifecycleScope
        // and is cancelled, with the observers removed, on detach.
        findViewTreeLifecycleOwner()?.let { lifecycleOwner ->
            observedOwner = lifecycleOwner
            lifecycleOwner.lifecycle.addObserver(this)
            lifecycleOwner.lifecycle.addObserver(playbackManager)
            // Cancels a collector left from an earlier attach before starting the new one.
            stateJob?.cancel()
            stateJob = lifecycleOwner.lifecycleScope.launch {
                playbackManager.state.collect { state -> controls.applyState(state) }
            }
        }

        val url = pendingUrl
        val config = pendingConfig
        // Both are always set together by loadSource, so one check on each is enough.
        if (url != null && config != null) {
            pendingUrl = null
            pendingConfig = null
            applySource(url, config)
        }
    }

    override fun onDetachedFromWindow() {
        // Stops the collector and removes both observers before the superclass detaches the view.
        stateJob?.cancel()
        stateJob = null
        observedOwner?.lifecycle?.removeObserver(this)
        observedOwner?.lifecycle?.removeObserver(playbackManager)
        observedOwner = null
        super.onDetachedFromWindow()
    }

    override fun onStart(owner: LifecycleOwner) {
        // post runs the logging on the view's message queue after onStart has returned.
        post {
            // Logs only when LogRegistry is enabled or forced and at least one logger is
            // registered.
            if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
                for (logger in LogRegistry.loggers()) {
                    logger.d(TAG, "onStart resume frame post", null)
                }
            }
        }
    }

    fun seekTo(position: Long) = playbackManager.seekTo(position)

    fun setControlsMargins(start: Int, top: Int, end: Int, bottom: Int) {
        controls.applyInsets(start, top, end, bottom)
    }

    fun showControls() = controls.showControls()

    fun setControlVisibilityListener(listener: ((Boolean) -> Unit)?) =
        controls.setControlVisibilityListener(listener)

    fun setFullscreenButtonExitMode(useExitMode: Boolean) =
        controls.setFullscreenButtonExitMode(useExitMode)

    fun setFullscreenListener(listener: ((Boolean) -> Unit)?) =
        controls.setFullscreenListener(listener)

    fun setInitialVideoAspectRatio(aspectRatio: Float) {
        // Non-positive values are ignored. A later video-size event replaces this ratio with the
        // measured one.
        if (aspectRatio <= 0f) return
        aspectRatioFrame.setAspectRatio(aspectRatio)
        controls.setVideoAspectRatio(aspectRatio)
        videoAspectRatioListener?.invoke(aspectRatio)
    }

    fun setSpeed(speed: Float) = playbackManager.setSpeed(speed)

    fun setVideoAspectRatioListener(listener: ((Float) -> Unit)?) {
        videoAspectRatioListener = listener
    }

    fun setVideoFrameBackground(drawable: Drawable?) {
        aspectRatioFrame.background = drawable
        // Outline clipping is on only while a background is set, so the video is clipped to the
        // outline that background gives the frame.
        aspectRatioFrame.clipToOutline = drawable != null
    }

    fun setVideoFrameGravity(gravity: Int) {
        // Returns without change if the frame's params are not FrameLayout params; the params are
        // reassigned so the new gravity triggers a relayout.
        val params = aspectRatioFrame.layoutParams as? LayoutParams ?: return
        params.gravity = gravity
        aspectRatioFrame.layoutParams = params
    }

    companion object {
        private const val TAG = "SkyPlayerView"
    }
}
