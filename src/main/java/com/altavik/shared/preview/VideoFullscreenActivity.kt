/*
 * Plays a video full screen, seeded with position, play state, speed and aspect ratio from launch
 * extras or, after recreation, from the saved bundle. While started, it copies meaningful player
 * states into three fields. Every exit path (back, close, the fullscreen button or any finish
 * call) goes through finishWithResult, which returns those values to the caller. createIntent
 * builds the matching launch intent, and its extra keys must stay in step with the reads in
 * onCreate.
 */
package com.altavik.shared.preview

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import androidx.activity.OnBackPressedCallback
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePaddingRelative
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.player.PlayerConfig
import app.player.PlayerUiState
import app.preview2.VideoPreviewBinding
import app.theme.ThemedActivity
import kotlinx.coroutines.launch
import watermark.AiWatermarkHelper
import kotlin.math.max

class VideoFullscreenActivity : ThemedActivity() {

    /**
     * Set in createContentView. Reading it before that throws.
     */
    private lateinit var binding: VideoPreviewBinding
    /**
     * These three hold the last known playback state. They feed both the saved bundle and the
     * result intent.
     */
    private var positionMs: Long = 0L
    private var isPlaying: Boolean = false
    private var speed: Float = 1f

    override fun createContentView(): View {
        binding = VideoPreviewBinding.inflate(layoutInflater)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The saved bundle wins over the intent, so after rotation playback resumes from progress,
        // not from launch values. A missing ratio reads as 0f.
        val aspectRatio = if (savedInstanceState != null) {
            savedInstanceState.getFloat("state_aspect_ratio")
        } else {
            intent.getFloatExtra("aspect_ratio", 0f)
        }
        // 16:9 (about 1.78) locks to sensor landscape. Square or portrait ratios such as 0.56, as
        // well as 0f, allow any sensor orientation.
        requestedOrientation = if (isLandscapeRatio(aspectRatio)) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        }
        // The window draws edge to edge. Insets are applied by hand in applyInsetsPadding.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        hideSystemBars()
        applyInsetsPadding(binding.controlsRow)

        val url = intent.getStringExtra("url").orEmpty()
        // finish is overridden, so even this early exit sets RESULT_OK, with the still-default
        // fields unless the player already reports state.
        if (url.isBlank()) {
            finish()
            return
        }

        val title = intent.getStringExtra("title").orEmpty()
        positionMs = if (savedInstanceState != null) {
            savedInstanceState.getLong("state_position_ms")
        } else {
            intent.getLongExtra("position_ms", 0L)
        }
        isPlaying = if (savedInstanceState != null) {
            savedInstanceState.getBoolean("state_is_playing")
        } else {
            // Defaults to playing when the caller gave no flag.
            intent.getBooleanExtra("is_playing", true)
        }
        speed = if (savedInstanceState != null) {
            savedInstanceState.getFloat("state_speed")
        } else {
            intent.getFloatExtra("speed", 1f)
        }

        binding.timeView.text = title
        binding.playButton.setOnClickListener {
            onCloseClicked(it)
        }
        AiWatermarkHelper.setVisible(binding.titleView, intent.getBooleanExtra(EXTRA_SHOW_AI_WATERMARK, false))

        binding.player.setVideoFrameGravity(Gravity.CENTER)
        binding.player.setInitialVideoAspectRatio(aspectRatio)
        binding.aspectOverlay.setVideoAspectRatio(aspectRatio)
        // The player's reported ratio later replaces the launch ratio on the overlay.
        binding.player.setVideoAspectRatioListener(::applyAspectRatio)
        // In this mode the fullscreen button acts as an exit, routed to finishWithResult.
        binding.player.setFullscreenButtonExitMode(true)
        binding.player.setFullscreenListener(::onFullscreenExit)
        binding.player.setControlVisibilityListener(::setTopBarVisible)
        // The callback is always enabled, so back never falls through to default handling.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPress()
            }
        })

        val headers = intent.readHeaders()
        // Playback always starts muted. Autoplay follows the restored play flag.
        binding.player.loadSource(
            url,
            PlayerConfig(
                autoplay = isPlaying,
                muted = true,
                httpHeaders = headers,
                playbackSpeed = speed,
                startPositionMs = positionMs,
            )
        )

        // Collection runs only while STARTED and restarts on each start. hasPlayerState skips the
        // initial empty state, so the seeded values are not overwritten with zeros.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                binding.player.uiState.collect { state ->
                    if (hasPlayerState(state)) {
                        positionMs = state.currentPositionMs
                        isPlaying = state.isPlaying
                        speed = state.playbackSpeed
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // The player is released before the superclass tears down the activity.
        binding.player.release()
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The collector stops below STARTED, so the current value is read directly to catch any
        // state it missed.
        saveStateFromPlayer()
        outState.putLong("state_position_ms", positionMs)
        outState.putBoolean("state_is_playing", isPlaying)
        outState.putFloat("state_speed", speed)
        // The launch ratio is saved, not the player-reported one, so a recreated activity uses the
        // original orientation rule.
        outState.putFloat("state_aspect_ratio", intent.getFloatExtra("aspect_ratio", 0f))
        super.onSaveInstanceState(outState)
    }

    override fun statusBarColor(isNightMode: Boolean): Int? {
        return null
    }

    /**
     * Overriding finish sends every finish call through the result path.
     */
    override fun finish() {
        finishWithResult()
    }

    private fun handleBackPress() {
        finishWithResult()
    }

    private fun onFullscreenExit(isFullscreen: Boolean) {
        finishWithResult()
    }

    private fun onCloseClicked(view: View) {
        finishWithResult()
    }

    private fun setTopBarVisible(visible: Boolean) {
        binding.controlsRow.isVisible = visible
    }

    private fun applyAspectRatio(aspectRatio: Float) {
        binding.aspectOverlay.setVideoAspectRatio(aspectRatio)
    }

    private fun finishWithResult() {
        // When several exit callbacks fire, only the first sets a result. super.finish makes
        // isFinishing true.
        if (isFinishing) return
        saveStateFromPlayer()
        setResult(
            Activity.RESULT_OK,
            Intent()
                .putExtra(RESULT_POSITION_MS, positionMs)
                .putExtra(RESULT_IS_PLAYING, isPlaying)
                .putExtra(RESULT_SPEED, speed)
        )
        // This calls super.finish, because calling finish would re-enter this method.
        super.finish()
    }

    private fun Intent.readHeaders(): Map<String, String> {
        val keys = getStringArrayListExtra(EXTRA_HEADERS_KEYS).orEmpty()
        val values = getStringArrayListExtra(EXTRA_HEADERS_VALUES).orEmpty()
        // zip stops at the shorter list, and toMap keeps the last value for a repeated key.
        // createIntent writes both lists from the same map.
        return keys.zip(values).toMap()
    }

    private fun isLandscapeRatio(aspectRatio: Float): Boolean {
        return aspectRatio > 1f
    }

    private fun hasPlayerState(state: PlayerUiState): Boolean {
        // A state counts once any field is nonzero, playing or in error. For example, a paused
        // video at 0 ms with a known duration still counts.
        return state.durationMs > 0L ||
            state.currentPositionMs > 0L ||
            state.bufferedPositionMs > 0L ||
            state.isPlaying ||
            state.hasError
    }

    private fun saveStateFromPlayer() {
        val state = binding.player.uiState.value
        if (!hasPlayerState(state)) return
        positionMs = state.currentPositionMs
        isPlaying = state.isPlaying
        speed = state.playbackSpeed
    }

    @Suppress("DEPRECATION")
    private fun hideSystemBars() {
        // On API 30+ bars are hidden through the insets controller, and a swipe shows them only
        // briefly. Older releases use the immersive-sticky flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.let { controller ->
                controller.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                controller.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            }
        } else {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility =
                (android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                        or android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }

    private fun applyInsetsPadding(view: View) {
        // The base padding is captured once, so each inset dispatch adds to the original value
        // rather than accumulating.
        val initialTop = view.paddingTop
        val initialStart = view.paddingStart
        val initialEnd = view.paddingEnd
        ViewCompat.setOnApplyWindowInsetsListener(view) { view, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val cutout = insets.getInsets(WindowInsetsCompat.Type.displayCutout())
            // Each side takes the larger of the bar and cutout insets. For example, a 24 px status
            // bar under an 80 px cutout gives a top of 80.
            val left = max(systemBars.left, cutout.left)
            val top = max(systemBars.top, cutout.top)
            val right = max(systemBars.right, cutout.right)
            val bottom = max(systemBars.bottom, cutout.bottom)
            binding.player.setControlsMargins(left, top, right, bottom)
            // Bottom padding is left as is. The bottom inset reaches only the player's control
            // margins.
            view.updatePaddingRelative(
                start = initialStart + left,
                top = initialTop + top,
                end = initialEnd + right,
            )
            // Insets are returned unconsumed, so child views still receive them.
            insets
        }
        // Requesting insets makes the listener run even if insets were already dispatched.
        ViewCompat.requestApplyInsets(view)
    }

    companion object {
        /**
         * The caller reads these keys from the result intent.
         */
        const val RESULT_POSITION_MS = "result_position_ms"
        const val RESULT_IS_PLAYING = "result_is_playing"
        const val RESULT_SPEED = "result_speed"
        const val EXTRA_SHOW_AI_WATERMARK = "show_ai_watermark"

        private const val EXTRA_HEADERS_KEYS = "header_keys"
        private const val EXTRA_HEADERS_VALUES = "header_values"

        fun createIntent(
            activity: Activity,
            url: String,
            title: String,
            headers: Map<String, String>,
            positionMs: Long,
            isPlaying: Boolean,
            speed: Float,
            aspectRatio: Float,
            showAiWatermark: Boolean,
        ): Intent {
            // The header map travels as two parallel string lists, since readHeaders rebuilds it
            // by zipping keys with values.
            return Intent(activity, VideoFullscreenActivity::class.java)
                .putExtra("url", url)
                .putExtra("title", title)
                .putStringArrayListExtra(EXTRA_HEADERS_KEYS, ArrayList(headers.keys))
                .putStringArrayListExtra(EXTRA_HEADERS_VALUES, ArrayList(headers.values))
                .putExtra("position_ms", positionMs)
                .putExtra("is_playing", isPlaying)
                .putExtra("speed", speed)
                .putExtra("aspect_ratio", aspectRatio)
                .putExtra(EXTRA_SHOW_AI_WATERMARK, showAiWatermark)
        }
    }
}
