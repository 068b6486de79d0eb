/*
 * Plays a resource's video in an embedded player, shows a thumbnail until playback is ready, and
 * hands playback off to a fullscreen activity and back. onViewCreated resolves the URL, loads the
 * thumbnail and its size, starts the player with headers built by the fetcher, and collects the
 * player's UI state to hide the thumbnail, report ready or failure, and record position, speed and
 * playing flag. openFullscreen turns those recorded fields into a snapshot and launches the
 * fullscreen activity; the result callback restores playback from the returned extras, or from the
 * snapshot if no usable result comes back. Callbacks check the view generation captured at
 * creation and the player view instance, so late results meant for an earlier view are ignored.
 * onDestroyView cancels the thumbnail target, detaches the listeners and releases the player
 * before the binding is cleared.
 */
package com.altavik.shared.preview.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.cybetor.core.models.resource.ResourceInfo
import com.altavik.core.player.SkyPlayerView
import com.altavik.shared.preview.VideoFullscreenActivity
import dagger.hilt.android.AndroidEntryPoint
import app.preview2.VideoPlayerBinding
import app.fetch.AuthAwareContentFetcher
import app.imageload.clearTarget
import app.imageload.loadBitmapSize
import app.imageload.loadImage
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.preview3.PreviewLimits
import app.landemex.LogRegistry
import app.knowledge4.PreviewType
import app.player.PlayerConfig
import app.resource.primaryUrl
import app.chat.input.DrawableRes
import watermark.AiWatermarkHelper

@AndroidEntryPoint
class VideoPreviewFragment : Hilt_VideoPreviewFragment() {

    /** Holds the playback state snapshot used to synchronize fullscreen playback. */
    private data class PlaybackSnapshot(
        val positionMs: Long,
        val isPlaying: Boolean,
        val speed: Float,
    )

    /**
     * Non-null only from onCreateView until the end of onDestroyView, so callbacks read it
     * null-safely instead of through requireBinding.
     */
    private var binding: VideoPlayerBinding? = null
    /**
     * Set only after the primary URL is known to be non-empty; openFullscreen returns early while
     * it is blank.
     */
    private var videoUrl: String = ""
    /**
     * The same header map goes to the embedded player and into the fullscreen intent, so both
     * requests carry the same headers.
     */
    private var metadata: Map<String, String> = emptyMap()
    
    /** Stores aspect ratio. */
    private var aspectRatio: Float = 0f
    
    /**
     * These three fields mirror the latest player UI state and feed the fullscreen snapshot; the
     * defaults (0 ms, 1x, playing) match the autoplay config.
     */
    private var lastPositionMs = 0L
    private var speed = 1f
    private var playing = true
    /**
     * Set by openFullscreen and cleared by the result callback; it is used only when the activity
     * returns without OK data.
     */
    private var pendingSnapshot: PlaybackSnapshot? = null
    /**
     * Never reset, so sendContentReady fires at most once per fragment instance, even across view
     * recreation.
     */
    private var ready = false
    /**
     * Kept so onDestroyView can cancel the pending size request through clearTarget.
     */
    private var thumbnailRequest:Any? = null

    @Inject
    lateinit var fetcher: AuthAwareContentFetcher

    /** Launches fullscreen playback and restores the embedded player when it returns. */
    private val fullscreenLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        val playerView = binding?.playerView ?: return@registerForActivityResult
        val snapshot = pendingSnapshot
        
        // Apply return data.
        val returnIntent: Intent? = result.data
        // A usable result needs both RESULT_OK and an intent. Each missing extra falls back to the
        // last recorded value, so a result without "result_speed" keeps, for example, 1.5f.
        val isSuccessful = result.resultCode == Activity.RESULT_OK && 
            returnIntent != null
            
        if (isSuccessful) {
            restorePlayback(
                playerView = playerView,
                snapshot = PlaybackSnapshot(
                    positionMs = returnIntent!!.getLongExtra("result_position_ms", lastPositionMs),
                    speed = returnIntent.getFloatExtra("result_speed", speed),
                    isPlaying = returnIntent.getBooleanExtra("result_is_playing", playing),
                ),
            )
            // Cleared so that a later result cannot reapply a stale snapshot.
            pendingSnapshot = null
            return@registerForActivityResult
        }
        
        // Restore playback.
        if (snapshot != null) {
            // On a cancelled or empty result, the state captured before launch is reapplied;
            // because openFullscreen paused the player, this also resumes it if it was playing.
            restorePlayback(playerView, snapshot)
        }
        pendingSnapshot = null
    }

    /** Handles Error. */
    private fun showError() {
        binding?.captionText?.visibility = View.VISIBLE
        // The caption stays visible after this; the "video_failed" reason goes to the inherited
        // failure report.
        sendContentFailed("video_failed")
    }

    /** Applies the known video dimensions as aspect ratio while the request is still current. */
    private fun applyVideoSize(
        size: Size,
        generation: Long,
        playerView: SkyPlayerView,
    ) {
        // Drops sizes that arrive for an earlier view generation, after the view is destroyed, or
        // for a replaced player view.
        if (!isGenerationCurrent(generation)) return
        val currentBinding = binding ?: return
        if (currentBinding.playerView !== playerView) return
        val width = size.width
        val height = size.height
        // Rejecting non-positive sizes avoids dividing by zero; for example, 1920x1080 yields a
        // ratio of about 1.778.
        if (width <= 0 || height <= 0) return

        val ratio = width.toFloat() / height.toFloat()
        aspectRatio = ratio
        playerView.setInitialVideoAspectRatio(ratio)
        currentBinding.thumbnailView.setVideoAspectRatio(ratio)
        currentBinding.overlayLayout.setVideoAspectRatio(ratio)
    }

    /** Runs when fragment view is created. */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = VideoPlayerBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    /** Handles View destroyed. */
    override fun onDestroyView() {
        // Runs while the binding still exists, because cancelling needs the view that owns the
        // request.
        binding?.let { b -> b.thumbnailView.clearTarget(thumbnailRequest) }
        thumbnailRequest=null
        binding?.let { currentBinding ->
            currentBinding.playerView.run {
                setVideoAspectRatioListener(null)
                setFullscreenListener(null)
                // Listeners are detached before release so that the player no longer calls back
                // into this fragment.
                release()
            }
        }
        super.onDestroyView()
        binding = null
    }

    /** Binds content after the view is created. */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val contentUrl = resourceInfo.primaryUrl()
        // With no primary URL, a warning is logged only when logging is enabled or in debug mode
        // with loggers registered; the error is then shown and player setup is skipped.
        if (contentUrl.isEmpty()) {
            if ((LogRegistry.isEnabled() || LogRegistry.debug) && LogRegistry.loggers.isNotEmpty()) {
                val message = "video url empty resource=${resourceInfo.fileName}"
                LogRegistry.loggers.forEach { logger -> logger.w("VideoPreviewFragment", message, null) }
            }
            showError()
            return
        }
        // Captured once per view; isActive checks both this generation and the identity of the
        // player view.
        val generation = viewCreatedAt
        val playerView = requireBinding().playerView

        // Whether this request still belongs to the current view and player.
        fun isActive(): Boolean {
            return isGenerationCurrent(generation) && binding?.playerView === playerView
        }

        videoUrl = contentUrl
        
        // Show watermark.
        val currentBinding = requireBinding()
        AiWatermarkHelper.bindWatermark(currentBinding.titleText, isArtifactPreview())
        
        // Load thumbnail.
        val thumbnailUrl = resourceInfo.thumbnailUrl.takeIf { it.isNotEmpty() }
            ?: resourceInfo.previewUrl
            
        // When the thumbnail URL is empty or equal to the video URL, the thumbnail view is hidden
        // and the aspect ratio comes only from the player's listener.
        if (thumbnailUrl.isNotEmpty() && thumbnailUrl != contentUrl) {
            requireBinding().thumbnailView.visibility = View.VISIBLE
            requireBinding().thumbnailView.loadImage(
                url = thumbnailUrl,
            )
            // Reports the decoded image size, which gives an aspect ratio before the player
            // reports its own.
            thumbnailRequest =  requireBinding().thumbnailView.loadBitmapSize(
                url = thumbnailUrl,
            ){ size ->
                applyVideoSize(
                    size = size,
                    generation = generation,
                    playerView = playerView,
                )
            }
        } else {
            requireBinding().thumbnailView.isVisible = false
        }

        playerView.run {
            setVideoFrameBackground(ContextCompat.getDrawable(requireContext(), DrawableRes.videoFrameBackground))
            setVideoFrameGravity(PreviewLimits.INSTANCE.defaultLimit)
            // A ratio reported by the player overrides the one taken from the thumbnail, but
            // unlike applyVideoSize it does not call setInitialVideoAspectRatio.
            setVideoAspectRatioListener { ratio ->
                if(!isActive()){
                    return@setVideoAspectRatioListener
                }
                val activeBinding = binding ?: return@setVideoAspectRatioListener

                aspectRatio = ratio
                activeBinding.thumbnailView.setVideoAspectRatio(ratio)
                activeBinding.overlayLayout.setVideoAspectRatio(ratio)
            }
            // Built before loadSource and stored so that openFullscreen can forward it; a null
            // result becomes an empty map.
            metadata = fetcher.buildHeaders(contentUrl).orEmpty()
            loadSource(
                url = contentUrl,
                config = PlayerConfig(
                    autoplay = true,
                    showControls = true,
                    httpHeaders = metadata,
                ),
            )
            // Fullscreen requests are ignored once the view or player has been replaced.
            setFullscreenListener { _ ->
                if(!isActive()){
                    return@setFullscreenListener
                }
                openFullscreen(playerView)
            }
        }
        // Collection runs only while the view is at least STARTED, is cancelled on stop and
        // restarts on start; the view lifecycle scope ends with the view.
        viewLifecycleOwner.lifecycleScope.launch { viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            playerView.uiState.collect { state ->
                if (!isActive()) return@collect
                val binding = binding ?: return@collect
                if (state.hasError) {
                    if ((LogRegistry.isEnabled() || LogRegistry.debug) && LogRegistry.loggers.isNotEmpty()) {
                        val message = "player error code=${state.errorCode} msg=${state.errorMessage}"
                        LogRegistry.loggers.forEach { logger -> logger.w("VideoPreviewFragment", message, null) }
                    }
                    showError()
                }
                // Playback counts as ready when loading has finished and the duration is positive;
                // the thumbnail is then hidden and readiness is reported once.
                if (!state.isLoading && state.durationMs > 0L) {
                    binding.thumbnailView.visibility = View.GONE
                    if (!ready) {
                        ready = true
                        sendContentReady("video_ready")
                    }
                }
                // Recorded on every emission, including error states, so openFullscreen always
                // snapshots the latest values.
                lastPositionMs = state.currentPositionMs
                playing = state.isPlaying
                speed = state.playbackSpeed
            }
        } }
    }

    /** Returns binding or throws if view is unavailable. */
    private fun requireBinding(): VideoPlayerBinding = binding!!

    /** Opens video fullscreen activity and stores snapshot for returning restore. */
    private fun openFullscreen(playerView: SkyPlayerView) {
        // A blank URL means no source was loaded, so nothing is opened.
        val url = videoUrl.takeIf { value -> value.isNotBlank() } ?: return
        val snapshot = PlaybackSnapshot(
            positionMs = lastPositionMs,
            isPlaying = playing,
            speed = speed,
        )
        pendingSnapshot = snapshot
        // Pauses the embedded player so it stops while the fullscreen activity plays from the
        // snapshot position.
        playerView.pause()
        // The title falls back to the resource name when fileName is blank, and the aspect ratio
        // is still 0f if no size has been learned yet.
        val intent = VideoFullscreenActivity.createIntent(
            activity = requireActivity(),
            url = url,
            title = resourceInfo.fileName.ifBlank { resourceInfo.name },
            headers = metadata,
            positionMs = snapshot.positionMs,
            isPlaying = snapshot.isPlaying,
            speed = snapshot.speed,
            aspectRatio = aspectRatio,
            showAiWatermark = isArtifactPreview(),
        )
        fullscreenLauncher.launch(intent)
    }

    /** Restores the embedded player to the playback state returned from fullscreen. */
    private fun restorePlayback(
        playerView: SkyPlayerView,
        snapshot: PlaybackSnapshot,
    ) {
        // Fields are updated before the player calls, so another fullscreen launch sees the
        // restored values even before the next UI state arrives.
        lastPositionMs = snapshot.positionMs
        speed = snapshot.speed
        playing = snapshot.isPlaying
        playerView.seekTo(snapshot.positionMs)
        playerView.setSpeed(snapshot.speed)
        if (snapshot.isPlaying) {
            playerView.play()
        } else {
            playerView.pause()
        }
        // Controls are shown again after returning, whether the player is playing or paused.
        playerView.showControls()
    }

    /** Returns whether the current preview is an artifact preview. */
    private fun isArtifactPreview(): Boolean {
        // Artifact previews get the AI watermark both in the embedded title and in the fullscreen
        // activity.
        return previewType == PreviewType.ARTIFACT
    }

    companion object {
        /** Creates a new VideoPreviewFragment instance. */
        fun newInstance(
            resource: ResourceInfo,
            renderToken: String,
            previewType: PreviewType,
        ): VideoPreviewFragment {
            // Values are passed through fragment arguments, so a fragment recreated by the system
            // keeps the resource, token and preview type.
            return VideoPreviewFragment().apply {
                arguments = newArguments(
                    resource = resource,
                    renderToken = renderToken,
                    previewType = previewType,
                )
            }
        }
    }
}
