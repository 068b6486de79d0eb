/*
 * Immutable playback snapshot published through a StateFlow. Its defaults are the value restored
 * when the controller releases playback.
 */
package app.player

data class PlayerUiState(
    val isPlaying: Boolean = false,
    val isBuffering: Boolean = false,
    val isLoading: Boolean = false,
    val hasError: Boolean = false,
    val errorCode: Int? = null,
    val errorMessage: String? = null,
    val currentPositionMs: Long = 0L,
    val durationMs: Long = 0L,
    val bufferedPositionMs: Long = 0L,
    val playbackSpeed: Float = 1.0f,
    val isEnded: Boolean = false
)
