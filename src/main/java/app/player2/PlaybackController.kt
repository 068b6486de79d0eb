/*
 * Plays a single URL on an ExoPlayer and mirrors the player's state into a StateFlow that the UI
 * reads. Player events and a half-second progress tick both go through publish, which copies the
 * player's state into the flow. Errors are written straight to the flow instead. load always
 * releases the previous player first, so only one player and one listener exist at a time. onStop
 * records whether playback should resume, and onStart acts on that record.
 */
package app.player2

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.ExoPlayer
import app.player.PlayerConfig
import app.player.PlayerUiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Plays one source on an ExoPlayer built by [factory] and publishes its [PlayerUiState]. Pauses
 * while its lifecycle owner is stopped and resumes what it paused there.
 */
class PlaybackController(
    private val context: Context,
    private val factory: PlayerFactory,
) : DefaultLifecycleObserver {

    /**
     * Every write replaces the whole value, and release resets it to defaults, so no field
     * survives from one source to the next.
     */
    private val uiState = MutableStateFlow(PlayerUiState())
    val state: StateFlow<PlayerUiState> = uiState.asStateFlow()

    var player: ExoPlayer? = null
        private set

    /**
     * Kept from the last load so that seekTo can check its seekable flag; release does not reset
     * it.
     */
    private var config = PlayerConfig()
    /**
     * Set by onStop and cleared by onStart and release, so it only ever triggers one resume.
     */
    private var resumeOnStart = false
    private val handler = Handler(Looper.getMainLooper())

    // Position moves without player events, so it is read again every half second while playing.
    private val progressTick = object : Runnable {
        override fun run() {
            publish()
            if (player?.isPlaying == true) handler.postDelayed(this, PROGRESS_INTERVAL_MS)
        }
    }

    private val listener = object : Player.Listener {
        override fun onEvents(player: Player, events: Player.Events) {
            publish()
            // Removing the pending tick before posting a new one keeps at most one tick chain
            // alive; otherwise each event would start another chain.
            handler.removeCallbacks(progressTick)
            if (player.isPlaying) handler.postDelayed(progressTick, PROGRESS_INTERVAL_MS)
        }

        override fun onPlayerError(error: PlaybackException) {
            // The error fields stay set until the next load or release. publish reads hasError so
            // that an idle player after an error is not shown as loading.
            uiState.value = uiState.value.copy(
                hasError = true,
                errorCode = error.errorCode,
                errorMessage = error.message,
                isLoading = false,
                isBuffering = false,
            )
        }
    }

    /** Replaces any earlier source with [url] and starts preparing it as [config] says. */
    fun load(url: String, config: PlayerConfig) {
        // Releasing first detaches the old listener and tick and resets the state before the new
        // player exists.
        release()
        this.config = config
        val exo = factory.build(context)
        player = exo
        exo.addListener(listener)
        exo.repeatMode = if (config.loop) Player.REPEAT_MODE_ONE else Player.REPEAT_MODE_OFF
        exo.setPlaybackSpeed(config.playbackSpeed)
        exo.volume = if (config.muted) 0f else 1f
        // The source's HTTP requests carry the config's headers (the file host's token).
        val http = DefaultHttpDataSource.Factory().setDefaultRequestProperties(config.httpHeaders)
        exo.setMediaSource(DefaultMediaSourceFactory(DefaultDataSource.Factory(context, http)).createMediaSource(MediaItem.fromUri(url)), config.startPositionMs)
        exo.playWhenReady = config.autoplay
        // Starts from a fresh state, which drops any error from the previous source.
        uiState.value = PlayerUiState(isLoading = true, playbackSpeed = config.playbackSpeed)
        exo.prepare()
    }

    private fun publish() {
        val exo = player ?: return
        val playbackState = exo.playbackState
        val current = uiState.value
        // An idle player counts as loading only when no error is recorded. A non-positive
        // duration, as when it is still unknown, is published as 0, and positions below 0 are
        // raised to 0.
        uiState.value = current.copy(
            isPlaying = exo.isPlaying,
            isBuffering = playbackState == Player.STATE_BUFFERING,
            isLoading = playbackState == Player.STATE_BUFFERING ||
                (playbackState == Player.STATE_IDLE && !current.hasError),
            currentPositionMs = exo.currentPosition.coerceAtLeast(0L),
            durationMs = exo.duration.takeIf { it > 0L } ?: 0L,
            bufferedPositionMs = exo.bufferedPosition.coerceAtLeast(0L),
            playbackSpeed = exo.playbackParameters.speed,
            isEnded = playbackState == Player.STATE_ENDED,
        )
    }

    fun play() {
        val exo = player ?: return
        // A finished playback starts over from the beginning.
        if (exo.playbackState == Player.STATE_ENDED) exo.seekTo(0L)
        exo.play()
    }

    fun pause() {
        player?.pause()
    }

    fun isPlaying(): Boolean = player?.isPlaying ?: false

    fun getCurrentPosition(): Long = player?.currentPosition?.coerceAtLeast(0L) ?: 0L

    fun getDuration(): Long = player?.duration?.takeIf { it > 0L } ?: 0L

    /** Does nothing when the source was loaded as not seekable. */
    fun seekTo(positionMs: Long) {
        if (!config.seekable) return
        player?.seekTo(positionMs.coerceAtLeast(0L))
        publish()
    }

    fun setSpeed(speed: Float) {
        // A speed of zero or below is ignored rather than passed to the player.
        if (speed <= 0f) return
        player?.setPlaybackSpeed(speed)
        publish()
    }

    fun release() {
        handler.removeCallbacks(progressTick)
        player?.let {
            it.removeListener(listener)
            it.release()
        }
        // Nulling the player makes play, publish and the other accessors no-ops until the next
        // load.
        player = null
        resumeOnStart = false
        uiState.value = PlayerUiState()
    }

    override fun onStart(owner: LifecycleOwner) {
        if (resumeOnStart) {
            resumeOnStart = false
            play()
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        // For example, a video playing when the owner stops gives true, while one the user paused
        // or one that has ended gives false, so onStart never restarts it.
        resumeOnStart = player?.let { it.playWhenReady && it.playbackState != Player.STATE_ENDED } ?: false
        pause()
    }

    private companion object {
        const val PROGRESS_INTERVAL_MS = 500L
    }
}
