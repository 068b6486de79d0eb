/*
 * Plays one media URL at a time. When background playback is allowed it uses a Media3
 * MediaController bound to the PlayerBase service; otherwise it uses an in-process
 * PlaybackController. play() first tears down whatever was playing, so at most one of player and
 * fallbackPlayer is set, and the public controls forward to whichever one exists. The service path
 * builds its controller asynchronously and mirrors playback state into uiStateFlow, while the
 * fallback path exposes the controller's own state flow. As a lifecycle observer it pauses
 * fallback playback on stop and, on start, resumes it only if it had been playing.
 */
package app.player

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import app.landemex.LogRegistry
import app.player2.PlaybackController
import app.player2.PlayerBase
import app.provider3.ConfigProvider
import dagger.hilt.android.EntryPointAccessors
import com.google.common.util.concurrent.ListenableFuture
import com.google.common.util.concurrent.MoreExecutors
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class MediaPlayerController(context: Context) : DefaultLifecycleObserver {

    private val context = context.applicationContext
    /**
     * Set only after the async build in playWithService succeeds, so it stays null while that
     * build is pending.
     */
    private var player: MediaController? = null
    private var fallbackPlayer: PlaybackController? = null
    private var config = PlayerConfig()
    /**
     * Written by onStop, read by onStart and cleared by releasePlayer.
     */
    private var resumeOnStart = false
    private var mediaUrl: String? = null
    private val uiStateFlow = MutableStateFlow(PlayerUiState())
    /**
     * Kept so that releasePlayer can cancel a build that has not completed yet.
     */
    private var controllerFuture: ListenableFuture<MediaController>? = null

    private var playerListener: Player.Listener? = null

    fun play(url: String, config: PlayerConfig) {
        releasePlayer()
        this.config = config
        if (config.allowBackgroundPlayback) {
            playWithService(url)
        } else {
            playFallback(url)
        }
    }

    private fun playFallback(url: String) {
        val factory = EntryPointAccessors.fromApplication(context, ConfigProvider::class.java).payload2
        val controller = PlaybackController(context, factory)
        fallbackPlayer = controller
        controller.load(url, config)
    }

    private fun playWithService(url: String) {
        mediaUrl = url
        val app = context
        app.startService(Intent(app, PlayerBase::class.java))
        val token = SessionToken(app, ComponentName(app, PlayerBase::class.java))
        val future = MediaController.Builder(app, token).buildAsync()
        controllerFuture = future
        // The listener runs on whichever thread completes the future. If releasePlayer cancelled
        // the future first, get() throws, and the failure goes to the log sinks instead of
        // attaching a controller.
        future.addListener({
            runCatching {
                val controller = future.get()
                player = controller
                val listener = object : Player.Listener {
                    override fun onPlaybackStateChanged(playbackState: Int) {
                        // For example, STATE_BUFFERING sets both flags, STATE_IDLE sets only
                        // isLoading, and STATE_READY or STATE_ENDED clear both. A duration that is
                        // not yet known is negative and is reported as 0.
                        val isBuffering = playbackState == Player.STATE_BUFFERING
                        val isLoading = playbackState == Player.STATE_BUFFERING || playbackState == Player.STATE_IDLE
                        uiStateFlow.update {
                            it.copy(
                                isBuffering = isBuffering,
                                isLoading = isLoading,
                                durationMs = controller.duration.coerceAtLeast(0L)
                            )
                        }
                    }

                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        uiStateFlow.update { it.copy(isPlaying = isPlaying) }
                    }
                }
                controller.addListener(listener)
                playerListener = listener
                controller.setMediaItem(MediaItem.fromUri(url))
                controller.setPlaybackSpeed(config.playbackSpeed)
                controller.prepare()
                if (config.autoplay) {
                    controller.play()
                }
            }.onFailure { error ->
                if ((LogRegistry.isEnabled || LogRegistry.forceEnabled) && LogRegistry.sinks.isNotEmpty()) {
                    for (sink in LogRegistry.sinks) {
                        sink.e("SkyAudioSession", "MediaController build failed", error)
                    }
                }
            }
        }, MoreExecutors.directExecutor())
    }

    /**
     * The source is chosen at call time, so a flow obtained before play() switches modes keeps
     * reporting the earlier source.
     */
    fun getUiState(): StateFlow<PlayerUiState> = fallbackPlayer?.state ?: uiStateFlow.asStateFlow()

    /**
     * Each accessor prefers the service controller, then the fallback, then a default value.
     */
    fun getCurrentPosition(): Long = player?.currentPosition ?: fallbackPlayer?.getCurrentPosition() ?: 0L

    fun getDuration(): Long = player?.duration?.coerceAtLeast(0L) ?: fallbackPlayer?.getDuration() ?: 0L

    fun isPlaying(): Boolean = player?.isPlaying ?: fallbackPlayer?.isPlaying() ?: false

    fun pause() {
        // player?.pause() yields Unit when player exists, so the fallback is called only when
        // player is null.
        player?.pause() ?: fallbackPlayer?.pause()
    }

    fun resume() {
        player?.play() ?: fallbackPlayer?.play()
    }

    fun release() {
        releasePlayer()
    }

    private fun releasePlayer() {
        // The listener is removed before release so that no state update lands after uiStateFlow
        // is reset below.
        val listener = playerListener
        val controller = player
        if (listener != null && controller != null) {
            controller.removeListener(listener)
        }
        playerListener = null
        controller?.release()
        player = null
        // Cancelling stops a build that is still pending from attaching a controller after
        // release.
        controllerFuture?.cancel(true)
        controllerFuture = null
        fallbackPlayer?.release()
        fallbackPlayer = null
        // Resetting to defaults clears the mirrored state before the next play().
        uiStateFlow.value = PlayerUiState()
        mediaUrl = null
        resumeOnStart = false
    }

    fun seekTo(positionMs: Long) {
        // Seeks are silently ignored when the current config marks the media as not seekable.
        if (!config.seekable) return
        player?.seekTo(positionMs) ?: fallbackPlayer?.seekTo(positionMs)
    }

    fun setPlaybackSpeed(speed: Float) {
        player?.setPlaybackSpeed(speed) ?: fallbackPlayer?.setSpeed(speed)
    }

    override fun onStart(owner: LifecycleOwner) {
        // In background mode the service keeps playing across stops, so lifecycle events are
        // ignored.
        if (config.allowBackgroundPlayback) return
        if (resumeOnStart) {
            fallbackPlayer?.play()
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        if (config.allowBackgroundPlayback) return
        // When no fallback player exists, this returns without touching resumeOnStart.
        val controller = fallbackPlayer ?: return
        // Remembers whether it was set to play (playing or buffering), so onStart resumes only what
        // onStop paused.
        resumeOnStart = controller.player?.let { it.playWhenReady && it.playbackState != Player.STATE_ENDED } ?: false
        controller.pause()
    }

    companion object
}
